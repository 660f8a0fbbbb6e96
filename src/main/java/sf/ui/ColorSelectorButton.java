/*
 * Button that paints its current color as a swatch set 4 pixels in from its edges. A click opens a
 * modal color chooser that starts from that color. A confirmed choice replaces the color and is
 * passed to each registered listener in the order they were added. setColor changes the swatch
 * without notifying any listener.
 */
package sf.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

public class ColorSelectorButton extends JButton{
    private Color _mColor = Color.BLACK;
    /**
     * Never assigned in this class, so the chooser is shown with a null parent component.
     */
    private JDialog _mParent = null;
    private ArrayList<ColorSelectionListener> _mColorListeners = new ArrayList<ColorSelectionListener>();
    public ColorSelectorButton() {
        this.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JColorChooser chooser = new JColorChooser();
                // null means the dialog was cancelled; keep the current color then
                Color selected = chooser.showDialog(_mParent, "Select Color", _mColor);
                if(selected != null) {
                    _mColor = selected;
                    for (ColorSelectionListener listener : _mColorListeners) {
                        listener.colorSelected(_mColor);
                    }
                }
            }
        });
    }

    public void setColor(Color col) {
        _mColor = col;
        repaint();
    }

    public Color getColor() {
        return _mColor;
    }

    @Override
    public void paint(Graphics g) {
        // The swatch is drawn after the normal button painting, so it covers the button face and
        // any text.
        super.paint(g);
        int w = getWidth();
        int h = getHeight();

        g.setColor(_mColor);
        // For a 60x24 button this fills 52x16 pixels starting at (4,4), leaving a 4-pixel border
        // of the normal button face.
        g.fillRect(4, 4, w-8, h-8);
    }
    
    public void addColorSelectionListener(ColorSelectionListener listener) {
        _mColorListeners.add(listener);
    }
}
