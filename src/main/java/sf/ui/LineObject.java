/*
 * Holds a polyline drawn point to point, whose last point can follow the cursor before the next
 * click.
 */
package sf.ui;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

public class LineObject extends DrawObject{

	 
	private ArrayList<Point> _mPoints = new ArrayList<Point>();
	
	 
	@Override
	public void draw(Graphics2D g){
		
		if( _mPoints.size() <= 1 ){
			
			return;
		}
		
		g.setColor(_mColor);
		
		int sz = _mPoints.size();
		
		for(int i = 1 ; i < sz ; i++ ){
			
			Point pt1 = _mPoints.get( i-1 );
			Point pt2 = _mPoints.get( i );
			
			g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
		}
	}
	


	 
	public void addPoint( Point pt ){
		
		// The first point goes in twice, so setLastPoint can move the second copy while the start
		// stays fixed.
		_mPoints.add( pt );
		int sz = _mPoints.size();
		if(sz == 1 ){
			_mPoints.add( pt );
		}
	}
	
	 
	public void setLastPoint( Point pt ){
		
		int sz = _mPoints.size();
		if( sz == 0 ){
			
			return;
		}
		
		_mPoints.set(sz-1, pt);
	}
}
