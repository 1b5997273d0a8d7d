/*
 * Stand-in of the bundle loader's native library, loader-jni. The stand-in loader is plain Java,
 * so the library only has to exist and load; it defines no functions.
 */
