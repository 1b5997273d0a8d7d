// Stand-in of the IDE's structure view builder: the IDE can't be had here.
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
