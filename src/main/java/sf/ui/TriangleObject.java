/*
 * Draws a right triangle from two stored corner points in the inherited draw color.
 */
package sf.ui;

import java.awt.Graphics2D;
import java.awt.Point;

public class TriangleObject extends DrawObject{

    Point _mPoint1 = null;
    Point _mPoint2 = null;

    public TriangleObject(Point pt1, Point pt2){
        _mPoint1 = pt1;
        _mPoint2 = pt2;
    }
    
    @Override
    public void draw(Graphics2D g){
        if(_mPoint1 == null || _mPoint2 == null)
            return;
        g.setColor(_mColor);
        // For (10,10) and (40,30), the legs run down to (10,30) and across to (40,30), then a line
        // closes back to (10,10).
        g.drawLine(_mPoint1.x, _mPoint1.y, _mPoint1.x, _mPoint2.y);
        g.drawLine(_mPoint1.x, _mPoint2.y, _mPoint2.x, _mPoint2.y);
        g.drawLine(_mPoint2.x, _mPoint2.y, _mPoint1.x, _mPoint1.y);

    }

}
