/*
 * Renders a symbol's data as a scrollable grid with row 0 at the bottom, each row holding date,
 * close and signal cells and then one coloured box per column, with user-drawn lines and triangles
 * on top. The constructor and reAdjustCompSize size the panel from the local settings. paint draws
 * only the rows and columns inside the parent's viewport, then the shapes. The mode setters create
 * the current shape, mouse moves preview it, and clicks commit it to the shape list. setParent
 * must be called before paint or setScroll, since both read the parent's scroll pane.
 */
package sf.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import sf.Config;
import sf.core.ChartLocalSettings;
import sf.core.DataObject;
import sf.core.SymbolChartObject;

public class DrawingPanel extends JPanel {

	 
	private ArrayList<DrawObject> _mDrawObjects = new ArrayList<DrawObject>();
	
	 
	/**
	 * Shape being built; the click and move handlers cast it to LineObject or TriangleObject by
	 * the active mode, so it must match that mode.
	 */
	private DrawObject _mCurrentDrawObject = null;
	
	 
	private boolean _mDrawLineOption = false;
	
	 
	private boolean _mTriangleOption = false;
	
	 
	private Color _mDrawColor = Color.WHITE;
	
	 
	private SymbolChartObject _mChartObject = null;
	
	
	 
	private Color _mRedColor = new Color(100, 20, 20);
	
	 
	private Color _mGreenColor = new Color(20, 100, 20);

	private Color _mBackgroundColor = new Color(0,0,0);

	private int _mCloseStringWidth = 60;

	private Color _mCloseStringRectColor = new Color(13,13,13);


	private int _mSignalStringWidth = 40;

	private Color _mUpdateDateColor = new Color(13,13,13);


	private int _mUpdateDateWidth = 100;
	private int _mSignalResultWidth = 50;

	
	 
	private int _mBoxGap = 5;

	 
	private int _mBoxWidth = 10;
	
	 
	private int _mBoxHeight = 10;
	
	 
	private ChartComponent _mParent  = null;
	
	 
	private int _mHighLightCol = 5;
	
	 
	private int _mTotalPanelHeight = 0;
	
	 
	private int _mBoxLocStart = 0;
	
	
	 
	private Color _mResultBgColor = new Color(36,36,36);
	
	 
	private Color _mResultNegativeColor = new Color(255,0,0);
	
	 
	private Color _mResultPositiveColor = new Color(255,255,102);
	
	 
	private Color _mResultZeroColor = new Color(255,255,255);
	
	
	 
	private ChartLocalSettings _mLocalSettings = null;
	
	 
	public DrawingPanel(SymbolChartObject chartObject, ChartLocalSettings localSettings){
		
		_mChartObject = chartObject;
		
		_mLocalSettings = localSettings;
		
		_mBoxWidth = _mLocalSettings.chartSize;
		
		_mBoxHeight = _mLocalSettings.chartSize;
		
		_mHighLightCol = _mLocalSettings.highLightCol;
		
		if( !_mLocalSettings.pixelBorder )_mBoxGap = 0;
		
		int totalData = Config.getInstance().getCols();
	
		int totalRows = chartObject.getDataSize();
		
		
		// paint's 5 pixel margin, date, close and signal columns each with a gap, then the boxes.
		// With gap 5, box 10 and 20 columns this gives 5 + 100 + 60 + 40 + 15 + (5+10)*20 = 520.
		int width = 5 + _mUpdateDateWidth + _mCloseStringWidth + _mSignalStringWidth + 3*_mBoxGap + ( (_mBoxGap+_mBoxWidth)*totalData );
		// Each row is one box plus one gap tall, so 30 rows with box 10 and gap 5 give 450 pixels.
		int height = totalRows*( _mBoxHeight + _mBoxGap );
		setPreferredSize(new Dimension(width,height));
		_mTotalPanelHeight = height;
		addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				
				// In line mode a right click finishes the current line and starts a fresh one in
				// the current colour; in other modes it does nothing.
				if(e.getButton() == MouseEvent.BUTTON3){
					if(_mDrawLineOption){
							_mDrawObjects.add( _mCurrentDrawObject );
							_mCurrentDrawObject = new LineObject();
							_mCurrentDrawObject.setColor(_mDrawColor );
					 }
				}else {
					if(_mDrawLineOption){
						LineObject lo = (LineObject)_mCurrentDrawObject;
						lo.addPoint( new Point(e.getX(),e.getY()) );
					}else if( _mTriangleOption ){
						TriangleObject trg = (TriangleObject)_mCurrentDrawObject;
						// A triangle needs two clicks: the first fixes _mPoint1, and the second
						// fixes _mPoint2, commits the triangle and starts a new empty one.
						if( trg._mPoint1 == null ){
							trg._mPoint1 = new Point(e.getX(),e.getY());
						}else {
							trg._mPoint2 = new Point(e.getX(),e.getY());
							_mDrawObjects.add( trg );
							_mCurrentDrawObject = new TriangleObject(null, null);
							_mCurrentDrawObject.setColor(_mDrawColor);
						}
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				
				
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				
				
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				
				
			}

			@Override
			public void mouseExited(MouseEvent e) {
				
				
			}
			
		});
		
		addMouseMotionListener(new MouseMotionListener(){

			@Override
			public void mouseDragged(MouseEvent e) {
				
				
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				
				// Rubber-band preview: the line's last point follows the cursor, and the
				// triangle's second point does so only after its first click.
				if(_mDrawLineOption){
					LineObject lo = (LineObject)_mCurrentDrawObject;
					lo.setLastPoint( new Point(e.getX(),e.getY()) );
					repaint();
				}
				if(_mTriangleOption){
					TriangleObject trg = (TriangleObject)_mCurrentDrawObject;
					if( trg._mPoint1 != null ){
						trg._mPoint2 = new Point(e.getX(),e.getY());
						
						repaint();
					}
				}
			}
			
		});
	}

	void reAdjustCompSize(){

		_mBoxWidth = _mLocalSettings.chartSize;
		_mBoxHeight = _mLocalSettings.chartSize;
		_mHighLightCol = _mLocalSettings.highLightCol;
		// Unlike the constructor, this restores the gap to 5 when pixelBorder is on again.
		_mBoxGap = _mLocalSettings.pixelBorder ? 5 : 0;

		int totalData = Config.getInstance().getCols();
		int totalRows = _mChartObject.getDataSize();


		int width = 5 + _mUpdateDateWidth + _mCloseStringWidth + _mSignalStringWidth + 3*_mBoxGap + ( (_mBoxGap+_mBoxWidth)*totalData );
		int height = totalRows*( _mBoxHeight + _mBoxGap );
		setPreferredSize(new Dimension(width,height));
		_mTotalPanelHeight = height;
		updateUI();
		setScroll();
	}
	
	 
	void setScroll(){
		
		// Deferred so the scroll pane lays out the new size first; a value past the maximum is
		// clamped, so the view lands at the bottom, where row 0 is.
		SwingUtilities.invokeLater( new Runnable(){
			
			@Override
			public void run(){
				
				JScrollPane sp = _mParent.getScrollPane();
				sp.getVerticalScrollBar().setValue( _mTotalPanelHeight );
			}
		});
	}


	 
	@Override
	public void paint(Graphics graphics){
		

		super.paint(graphics);


		// The gap is only ever zeroed here, and the highlight column is re-read so a settings
		// change shows on the next repaint.
		if( !_mLocalSettings.pixelBorder )_mBoxGap = 0;


		_mHighLightCol = _mLocalSettings.highLightCol;

		Graphics2D g = (Graphics2D)graphics;
		Font font = g.getFont();
		FontRenderContext frc = g.getFontRenderContext();

		Font boldFont = new Font(font.getName(),Font.BOLD,font.getSize());

		int stringHt = (int)font.getStringBounds("1", frc).getHeight();

		// Baseline offset that centres text in a box: with box 10 and text height 14 it is
		// (10-14)/2+14 = 12.
		int stringMid = (_mBoxHeight - stringHt)/2 + stringHt;


		JScrollPane sp = _mParent.getScrollPane();

		
		int vx = (int)sp.getViewport().getViewPosition().getX();
		int wid = (int)sp.getViewport().getViewRect().getWidth();
		int vy = (int)sp.getViewport().getViewPosition().getY();
		int height = (int)sp.getViewport().getViewRect().getHeight();

		
		g.setColor(_mBackgroundColor);
		g.fillRect(vx, vy, wid, height);
		
		
		int rectCount = wid/(_mBoxWidth+_mBoxGap);
		// One extra box covers a box that is only partly visible.
		rectCount++;
		
		int indexToStart = 0;
		int totalHeader = _mUpdateDateWidth + _mCloseStringWidth +_mSignalStringWidth;
		if(vx > 0 ){
			// Column index at the left edge, after skipping the date, close and signal header
			// widths.
			indexToStart =( vx - totalHeader )/(_mBoxWidth+_mBoxGap);
		}
		
		
		int endIndex = indexToStart + rectCount;
		
		if( endIndex > Config.getInstance().getCols() ){
			
			endIndex = Config.getInstance().getCols();
		}
		
		// y starts at the viewport's bottom edge in panel coordinates, and rows are drawn upward
		// from there.
		int y = vy + height;
		
		int compHeight = getHeight();
		int diff = compHeight - y;
		
		int startRow = 0;
		if( diff > 0 ){
			// Rows hidden below the viewport: with panel height 1500, viewport top 900 and height
			// 300, diff is 300, and with 15-pixel rows startRow is 20.
			startRow = diff/(_mBoxHeight+_mBoxGap);
		}
		
		
		// Rows that fit the viewport height, plus one partly visible row, capped at the chart's
		// available data length.
		int totalRowsToShow = height/( _mBoxHeight+_mBoxGap );
		
		totalRowsToShow++;
		
		if( totalRowsToShow > _mChartObject.getTotalAvailableDataLength() ){
			
			totalRowsToShow = _mChartObject.getTotalAvailableDataLength();
			
		}

		int hPosX = 0;
		int hPosY = y;
		for(int i = startRow ; i < (startRow+totalRowsToShow) ; i++ ){
			
			y = y - ( _mBoxHeight + _mBoxGap );
			
			DataObject dd = _mChartObject.getDataAt(i);
			
			if( dd == null ){
				
				continue;
			}
			byte[] data = dd.getActualData();


			int sx = 5;
			int x = vx;
			indexToStart = 0;
			//DATE
			if( vx < _mUpdateDateWidth ){
				g.setColor(_mUpdateDateColor);
				g.fillRect(sx,y,_mUpdateDateWidth,_mBoxHeight);

				g.setColor(Color.WHITE);
				g.drawString(dd.getUpdateDateString(),sx+5,y+stringMid);
			}

			x = sx + _mUpdateDateWidth + _mBoxGap;

			//CLOSE
			if( vx < _mCloseStringWidth +x ){
				g.setColor(_mCloseStringRectColor);
				g.fillRect(x,y, _mCloseStringWidth, _mBoxHeight);
				
				g.setColor(Color.WHITE);
				g.drawString( dd.getFormattedClose(),x+5,y+stringMid);
			}
			x = x + _mCloseStringWidth + _mBoxGap;

			//SIGNAL


			if( vx < _mSignalStringWidth +x ){
				String signal = dd.getSignal();

				// The current signal picks the colour, falling back to the last signal and then to
				// the dark cell colour; the text always shows the current signal.
				if( signal.equalsIgnoreCase("buy") ){
					g.setColor(Color.GREEN);
				}else if( signal.equalsIgnoreCase("sell") ){
					g.setColor(Color.RED);
				}else if( dd.getLastSignal().equalsIgnoreCase("Buy") ){
					g.setColor(Color.GREEN);
				}else if( dd.getLastSignal().equalsIgnoreCase("sell") ){
					g.setColor(Color.RED);
				}
				else{
					g.setColor(_mCloseStringRectColor);
				}
				g.fillRect(x,y, _mSignalStringWidth, _mBoxHeight);

				g.setColor(Color.BLACK);

				Font ff = g.getFont();
				g.setFont(boldFont);
				g.drawString(signal.toUpperCase(),x+5,y+stringMid);
				g.setFont(ff);

			}

			x = x  + _mSignalStringWidth + _mBoxGap;


				hPosX = x;
				_mBoxLocStart = x;
				for(int j = indexToStart ; j < endIndex ; j++ ){

					// Data value 1 gives a green box, -1 a red box, and any other value a black
					// box.
					if( data[j] == 1 ){
						g.setColor(_mGreenColor);
					}else if( data[j] == -1 ){
						g.setColor(_mRedColor);
					}else {
						g.setColor(Color.BLACK);
					}
					g.fillRect(x,y,_mBoxWidth,_mBoxHeight);

					x = x + _mBoxWidth;
					x = x + _mBoxGap;


				}

		}

		g.setColor(Color.YELLOW);
		// Yellow outline spanning the viewport's height, placed from where the boxes start; with
		// highlight column 5, start 0, box 10 and gap 5 it sits 75 pixels right.
		int hColPos = (_mHighLightCol - indexToStart)*(_mBoxWidth + _mBoxGap);
		g.drawRect(hPosX + hColPos, hPosY - height -1, _mBoxWidth, height+1);

		
		// Antialiasing is on only for committed shapes; it is off again for the current shape and
		// the next grid paint.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		
		//Draw Drawable objects
		for(DrawObject dro : _mDrawObjects ){
			
			dro.draw(g);
		}
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	
		if( _mCurrentDrawObject != null ){
			
			_mCurrentDrawObject.draw(g);
		}
	}

	 
	public void setParent( ChartComponent parent ){
		
		_mParent = parent;
	}
	
	 
	public DataObject getDataObjectAt(int y){
		
		// Flips y to count from the bottom, as paint does: with height 450, rows of 15 and y 440,
		// the flipped 10 gives row 0.
		y = getHeight() - y;
		int index = y/( _mBoxHeight + _mBoxGap );
		
		return _mChartObject.getDataAt( index );
	}
	
	 
	public void setLineStart(boolean on){
		
		// Any unfinished shape is dropped and a fresh line in the current colour replaces it, even
		// when on is false.
		_mDrawLineOption = on;
		_mTriangleOption = false;
		_mCurrentDrawObject = new LineObject();
		_mCurrentDrawObject.setColor(_mDrawColor);
	}
	
	 
	public void setTriangleStart( boolean on ){
			
		_mTriangleOption = on;
		_mCurrentDrawObject = new TriangleObject(null,null);
		_mDrawLineOption = false;
		_mCurrentDrawObject.setColor(_mDrawColor);
		
	}
	
	 
	void releaseCurrentDrawObject(){
		
		// With both modes off, clicks and moves are ignored until a start method is called again;
		// the unfinished shape is not committed.
		_mCurrentDrawObject = null;
		_mDrawLineOption = false;
		_mTriangleOption = false;
	}
	
	 
	void removeLastObject(){
		
		if( _mDrawObjects.size() > 0 ){
			
			_mDrawObjects.remove( _mDrawObjects.size() - 1 );
			repaint();
		}
	}
	
	 
	public void setCurrentDrawObjectColor( Color col ){
		
		// Later shapes and the one in progress take the new colour; committed shapes keep theirs.
		_mDrawColor = col;
		if(_mCurrentDrawObject != null ){
			_mCurrentDrawObject.setColor(col);
		}
	}

	public ChartLocalSettings getLocalSettings() {
		return _mLocalSettings;
	}
}
