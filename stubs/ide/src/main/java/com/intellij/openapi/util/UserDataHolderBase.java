// Stand-in of the IDE's UserDataHolderBase: the IDE can't be had here; no user data is kept.
package com.intellij.openapi.util;

public class UserDataHolderBase {
}
