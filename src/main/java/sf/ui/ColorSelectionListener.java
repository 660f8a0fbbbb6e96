/*
 * Callback through which ColorSelectorButton passes on each color the user confirms.
 */
package sf.ui;

import java.awt.Color;

public interface ColorSelectionListener {
    void colorSelected(Color col);
}
