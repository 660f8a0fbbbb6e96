package sf.ui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A shape the user draws over a chart, in its own colour.
 */
public abstract class DrawObject {

	protected Color _mColor = null;

	public void setColor(Color col) {
		_mColor = col;
	}

	public abstract void draw(Graphics2D g);
}
