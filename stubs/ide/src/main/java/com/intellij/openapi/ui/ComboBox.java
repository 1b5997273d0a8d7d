// Stand-in of the IDE's ComboBox: a plain Swing combo box.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
}
