/*
 * Draws one bitmap scaled and rotated about its middle, with a frame and two corner handles, and
 * lets the user drag it, rotate and scale it from the bottom-right handle, or delete it from the
 * top-left one. setImage is the central path: computeFrame rotates the scaled rectangle's corners
 * and finds their bounding box and shift, the draw matrix applies the same scale, rotation and
 * shift, and setBounds lays the view out around center with half an icon of margin on every side
 * so the handles fit. Touch moves either change center and call setCenter, or call setImage again
 * with a new scale and rotation. The view must be created with a DecorateActivity context, whose
 * slots, eye count and decoration list it updates.
 */
package com.brarara.decorate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.brarara.bigeyes.R;

public class StickerView extends View {
  private final Context context;
  private final Paint strokePaint;
  private String viewType;
  /**
   * Bitmap transform in view-local coordinates, rebuilt on every setImage call.
   */
  Matrix drawMatrix = new Matrix();

  Matrix tempMatrix = new Matrix();
  // 0 = idle, 1 = dragging, 4 = rotating/scaling via the control handle
  int touchMode =0;
  /**
   * Finger positions in parent coordinates (event position plus viewLeft/viewTop), so deltas stay
   * steady while the view itself moves under the finger.
   */
  PointF lastPoint =new PointF();
  PointF currentPoint =new PointF();
  PointF tempPointA =new PointF();
  PointF tempPointB =new PointF();
  
  private int layer;
  long lastEventTime =0;
  /**
   * Shift from computeFrame that moves the rotated rectangle so it sits inside the bounding box;
   * shared by the frame corners and the draw matrix.
   */
  int offsetX;
  int offsetY;
  /**
   * Size of the rotated, scaled image's bounding box, without the handle margin.
   */
  int boxWidth;
  int boxHeight;
  private int mode;
  /**
   * Layout rectangle in parent coordinates, including half an icon of margin on each side.
   */
  int viewWidth;
  int viewHeight;
  int viewLeft;
  int viewTop;
  double unusedAngle =0;
  float baseScale =1.0f;
  
  /**
   * Middle of the sticker in parent coordinates; it is the same Point object passed to setImage or
   * setCenter and is changed in place while dragging.
   */
  public Point center;
  public float rotation;
  public float scale;
  private Bitmap bitmap;
  private Bitmap deleteIcon, controlIcon;
  /**
   * Taken from the delete icon; halfIconWidth is also the hit radius for both handles.
   */
  public int halfIconWidth=0;
  public int halfIconHeight=0;
 
  /**
   * After computeFrame these alias topLeft and bottomRight, in view-local coordinates.
   */
  Point deleteHandle ;  
  Point controlHandle;  
  DecorateActivity activity=null;
  
  Point topLeft;
  Point topRight;
  Point bottomRight;
  Point bottomLeft;
  
  private boolean showControls = true;  
  
  
  public StickerView(Context context) {
    super(context);
    this.context = context;
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    
    init();
  }
  	
  public static double toDegrees(double rads) {
      return rads * 180 / Math.PI;
  }
  
  /**
   * Euclidean distance between (x0, y0) and (x1, y1).
   */
  private float distance(float x0, float y0, float x1, float y1) {
      float x = x0 - x1;
      float y = y0 - y1;
      return FloatMath.sqrt(x * x + y * y);
  }
  // Note: p is shifted in place to be relative to center.
  public static Point rotatePoint(Point center, Point p, float degrees) {
      // Finds p's polar angle about center quadrant by quadrant with asin, adds degrees, and
      // converts back with rounding; e.g. center (0,0), p (10,0): radius 10, angle 0, rotated 90
      // gives (0,10), which with y pointing down is a clockwise turn on screen.
      Point b=new Point(); 
     p.x-=center.x;
     p.y-=center.y;     
     b.x = 0;
     b.y = 0;
     double radius=0;
     double rads=0;
     radius= Math.sqrt(p.x*p.x+p.y*p.y);
     // When p equals center, the center object itself is returned, not a copy.
     if(p.x==0&&p.y==0){
    	return center; 
     }
     if(p.x>=0&&p.y>=0){
    	 rads=Math.asin(p.y/radius);
     }
     else if(p.x<0&&p.y>=0){
    	 rads=Math.asin(Math.abs(p.x)/radius)+Math.PI/2;
     }
     else if(p.x<0&&p.y<0){
    	 rads=Math.asin(Math.abs(p.y)/radius)+Math.PI;
     }
     else if(p.x>=0&&p.y<0){
    	 rads=Math.asin(p.x/radius)+3*Math.PI/2;
     }
     double startDegrees=toDegrees(rads);
     rads= StickerView.toRadians(startDegrees+degrees);
     b.x=(int) Math.round(radius * Math.cos(rads));
     b.y=(int) Math.round(radius * Math.sin(rads));
     b.x+=center.x;
     b.y+=center.y;
    return b;
  }
  public static double toRadians(double angle) {
      return Math.PI * angle / 180;
  }
  /**
   * Maps the view's tag_first tag ("First" to "Fifth", with "Four" for the fourth) to
   * activity.slot 1 to 5 and keeps only the matching mouth or eye slot selected; toString is
   * called on the tag, so it has to be set, and any other value leaves the selection untouched.
   */
  private void updateSelection(){
	  if("First".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
	    	activity.slot=1;
	    	if(viewType.equalsIgnoreCase("mouth")){				    					    				
	    		activity.deselectOthers(activity.mouthSlot1);
	    	}
	    	else{
	    		activity.deselectOthers(activity.eyeSlot1);    						    		
	    	}
	    }
	    else if("Second".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
	    	activity.slot=2;
	    	if(viewType.equalsIgnoreCase("mouth")){				    					    				
	    		activity.deselectOthers(activity.mouthSlot2);
	    	}
	    	else{
	    		
	    		activity.deselectOthers(activity.eyeSlot2);    						    		
	    	}
	    }
	    else if("Third".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
	    	activity.slot=3;
		    if(viewType.equalsIgnoreCase("mouth")){				    					    				
		    	activity.deselectOthers(activity.mouthSlot3);
		    }
		    else{
		    	activity.deselectOthers(activity.eyeSlot3);    						    		
		    }
	    }
	    else if("Four".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
	    	activity.slot=4;
		    if(viewType.equalsIgnoreCase("mouth")){				    					    				
		    	activity.deselectOthers(activity.mouthSlot4);
		    }
		    else{
		    	activity.deselectOthers(activity.eyeSlot4);    						    		
		    }
	    }
	    
	    else if("Fifth".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
	    	activity.slot=5;
		    if(viewType.equalsIgnoreCase("mouth")){				    					    				
		    	activity.deselectOthers(activity.mouthSlot5);
		    }
		    else{
		    	activity.deselectOthers(activity.eyeSlot5);    						    		
		    }
	    }	    
  }
  
  // Returns 1 for the delete handle, 2 for the control handle, 0 otherwise.
  public int hitTest(int x, int y) {
	// x and y are view-local; squared distances are compared with the squared radius to avoid a
	// square root, e.g. halfIconWidth 20 and a touch 15 px away gives 225 < 400. The delete handle
	// is tested first, so it wins where the two overlap.
	int deleteDistanceSquared=(x-deleteHandle.x)*(x-deleteHandle.x)+(y-deleteHandle.y)*(y-deleteHandle.y);
	int controlDistanceSquared=(x-controlHandle.x)*(x-controlHandle.x)+(y-controlHandle.y)*(y-controlHandle.y);
	System.out.println("kk1:"+deleteDistanceSquared+"  kk2:"+controlDistanceSquared+"  x,y"+x+"|"+y);
	
	if(deleteDistanceSquared<(halfIconWidth*halfIconWidth)){
		return 1;
	}
	else if(controlDistanceSquared<(halfIconWidth*halfIconWidth)){
		return 2;
	}  
    
    return 0;
  }
  
  // Intersection of line ab with line cd.
  public Point intersect(Point a ,Point b,Point c,Point d){
	  // Solves along cd with parameter r/denom; e.g. a(0,10), b(10,0), c(0,0), d(10,10) gives r
	  // -100, denom -200 and the point (5,5).
	  Point intersect=new Point(0,0);
	  double r;	  
	  double denom;
	  r=(b.y-a.y)*(a.x-c.x)-(b.x-a.x)*(a.y-c.y);
	  denom=(b.y-a.y)*(d.x-c.x)-(b.x-a.x)*(d.y-c.y);
	  intersect.x=(int) ( c.x+(d.x-c.x)*r/denom);
	  intersect.y=(int) (r*(d.y-c.y)/denom+c.y);
	  return intersect;
  }
  public void init() {
	  deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_del);
	  controlIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_control);		
    	halfIconWidth=deleteIcon.getWidth()/2;
    	halfIconHeight=deleteIcon.getHeight()/2;
    	activity=(DecorateActivity)getContext();  
    	this.viewType="";
  }
  
  public void setMode(int nMode){
	  mode=nMode;
  }
  	 
  public void setBounds(int widthSet,int heightSet,int leftSet,int topSet){
	// Pads by a full icon in each direction and moves the origin back half an icon, e.g. widthSet
	// 100 with halfIconWidth 20 gives width 140 starting 20 px left of leftSet.
	viewWidth=halfIconWidth*2+widthSet;
	viewHeight=halfIconHeight*2+heightSet;
	viewLeft=leftSet-halfIconWidth;
  	viewTop=topSet-halfIconHeight;
	this.layout(viewLeft,viewTop, viewLeft+viewWidth,viewTop+viewHeight); 
	invalidate();
  }
  /**
   * Corners of the rectangle (w1,h1)-(w2,h2) are rotated about its middle, then shifted so the
   * rotated shape fills a box starting at (0,0), plus the handle margin.
   */
  public void  computeFrame(int w1,int h1,int w2,int h2,float rotateDg){
	  	Point p1=new Point(w1,h1);
		Point p2=new Point(w2,h1);
		Point p3=new Point(w2,h2);
		Point p4=new Point(w1,h2);
		Point mPoint=new Point((w1+w2)/2,(h1+h2)/2);	 
		 {
			 topLeft=rotatePoint(mPoint, p1, rotateDg);
			 topRight=rotatePoint(mPoint, p2, rotateDg);
			 bottomRight=rotatePoint(mPoint, p3, rotateDg);
			 bottomLeft=rotatePoint(mPoint, p4, rotateDg);
		 }
		
		 int maxX=topLeft.x;
		 int minX=topLeft.x;
		 int maxY=topLeft.y;
		 int minY=topLeft.y;
		 int dh=0;
		 int dw=0;
		 int cw;
		 int ch;
		 
		 if(topRight.x>maxX){
			 maxX=topRight.x;
		 }
		 if(bottomRight.x>maxX){
			 maxX=bottomRight.x;
		 }
		 if(bottomLeft.x>maxX){
			 maxX=bottomLeft.x;
		 }
		 
		 if(topRight.x<minX){
			 minX=topRight.x;
		 }
		 if(bottomRight.x<minX){
			 minX=bottomRight.x;
		 }
		 if(bottomLeft.x<minX){
			 minX=bottomLeft.x;
		 }
		 
		 // Bounding box width of the rotated corners.
		 dw=maxX-minX;
		 
		 if(topRight.y>maxY){
			 maxY=topRight.y;
		 }
		 if(bottomRight.y>maxY){
			 maxY=bottomRight.y;
		 }
		 if(bottomLeft.y>maxY){
			 maxY=bottomLeft.y;
		 }
		 if(topRight.y<minY){
			 minY=topRight.y;
		 }
		 if(bottomRight.y<minY){
			 minY=bottomRight.y;
		 }
		 if(bottomLeft.y<minY){
			 minY=bottomLeft.y;
		 }
		 dh=maxY-minY;
		 // The crossing point of the diagonals is the rotated rectangle's centre. The offset moves
		 // that centre to the middle of the box: a 100x50 rectangle at 90 degrees has centre
		 // (50,25) and box 50x100, so the offset is (-25, 25).
		 p1=intersect(bottomLeft, topRight, topLeft, bottomRight);
		 cw=dw/2-(p1.x);
		 ch=dh/2-(p1.y);
		 offsetX=cw;
		 offsetY=ch;
		 topLeft.x=topLeft.x+offsetX+halfIconWidth;
		 topRight.x=topRight.x+offsetX+halfIconWidth;
		 bottomRight.x=bottomRight.x+offsetX+halfIconWidth;
		 bottomLeft.x=bottomLeft.x+offsetX+halfIconWidth;
		 
		 topLeft.y=topLeft.y+offsetY+halfIconHeight;
		 topRight.y=topRight.y+offsetY+halfIconHeight;
		 bottomRight.y=bottomRight.y+offsetY+halfIconHeight;
		 bottomLeft.y=bottomLeft.y+offsetY+halfIconHeight;
		 
		 boxWidth=dw;
		 boxHeight=dh;
		 // The handles sit on the top-left and bottom-right corners after rotation, not on the
		 // bounding box.
		 deleteHandle =topLeft; 
		 controlHandle = bottomRight; 		
  }
  public void setImage(Bitmap bitmap, Point center, float rotation, float scale) {
	  
	    this.bitmap = bitmap;  
	    this.center=center;
	    this.rotation=rotation;
	    this.scale=scale;
		drawMatrix =new Matrix();	
				
		// computeFrame must run before postTranslate because it sets offsetX and offsetY; its
		// rectangle starts at (0,0), so its middle is the same scaled centre the matrix rotates
		// about.
		computeFrame(0,0,(int) (this.bitmap.getWidth()*this.scale),(int)(this.bitmap.getHeight()*this.scale),rotation);				
		drawMatrix.setScale(scale, scale);
		drawMatrix.postRotate(rotation%360, this.bitmap.getWidth()*scale/2f, this.bitmap.getHeight()*scale/2f);
		drawMatrix.postTranslate(offsetX+halfIconWidth, offsetY+halfIconHeight);
		// Places the box so that center ends up in the middle of the view.
		setBounds(boxWidth,boxHeight,this.center.x-boxWidth/2,this.center.y-boxHeight/2);		
  }
   
  public void setImageInRect(Bitmap bitmap,Rect rectRange){
	    this.bitmap = bitmap;
	    Point c=new Point(rectRange.centerX(),rectRange.centerY());
	    // Centres the bitmap on the rect with rotation 0 and scale 1; the rect's size is not used.
	    setImage(this.bitmap,c, 0, 1); 
  }
  /**
   * Only re-lays out the view; the matrix and corners are view-local, so they stay valid.
   */
  public void setCenter(Point center) {
	    this.center=center;
	    setBounds(boxWidth,boxHeight,this.center.x-boxWidth/2,this.center.y-boxHeight/2);
  }
  
  public void setBoundsFromRect(Rect rectRange){
	  // the rect is the view's own, as getBounds gives it, handles included
	  setBounds(rectRange.width() - halfIconWidth*2, rectRange.height() - halfIconHeight*2, rectRange.left + halfIconWidth, rectRange.top + halfIconHeight);
  }
  public void setViewType(String nType){
	  this.viewType=nType;
  }
  public void setShowControls(boolean value) {
    showControls = value;
    invalidate();
  }
  
  public Rect getBounds(){
	  return new Rect(this.getLeft(),this.getTop(),this.getRight(),this.getBottom());
  }
  
  public void setLayer(int nLayer){
	  this.layer=nLayer;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
      // Nothing is drawn until an image has been set, since the frame points do not exist before
      // computeFrame.
      if (bitmap == null) {
          return;
      }  
	  super.onDraw(canvas);
	  
		strokePaint.setColor(Color.WHITE);	
		strokePaint.setStrokeWidth(2);
		canvas.drawBitmap(bitmap, drawMatrix, strokePaint);
	  if (showControls == true) {
		   canvas.drawLine(topLeft.x,topLeft.y, topRight.x,topRight.y, strokePaint);
		   canvas.drawLine(topRight.x,topRight.y, bottomRight.x,bottomRight.y, strokePaint);
		   canvas.drawLine(bottomRight.x,bottomRight.y, bottomLeft.x,bottomLeft.y, strokePaint);
		   canvas.drawLine(bottomLeft.x,bottomLeft.y, topLeft.x,topLeft.y, strokePaint);    
		  // Icons are drawn centred on their corner points, which is also the centre hitTest
		  // measures from.
		  canvas.drawBitmap(deleteIcon, deleteHandle.x - halfIconWidth, deleteHandle.y - halfIconHeight, strokePaint);
		  canvas.drawBitmap(controlIcon, controlHandle.x - halfIconWidth, controlHandle.y - halfIconHeight, strokePaint);
	  }  
	  // Re-laying out on every draw keeps the view's position in step with center after drag
	  // moves.
	  setBounds(boxWidth,boxHeight,center.x-boxWidth/2,center.y-boxHeight/2);	  
  }
  
  @Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

@Override
  public boolean onTouchEvent(MotionEvent event) {  	
      if(!this.viewType.equalsIgnoreCase("text")){
    	  updateSelection();
      }
      // When the controls are hidden, a touch only brings the view to the front and shows them;
      // that event gets no further handling.
      if(getParent()!=null&&!showControls){
    	  getParent().bringChildToFront(this);
    	  setShowControls(true);
      }
      else{	  
    	  
    	  switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// lastPoint is stored in parent coordinates while hitTest receives view-local
				// ones.
				lastPoint.set(event.getX()+viewLeft, event.getY()+viewTop);	
 			   	int result=hitTest((int)event.getX(),(int)event.getY()); 
 			   if(result==2){
 				   touchMode=4;
 			   }
 			   else if(result==1){
 				  // After removal, decorations other than mouth and text also lower the eye count,
 				  // enable the add-eyes button only below five eyes, and free the slot string
 				  // matching the tag.
 				  activity.removeDecoration(this);
 				if(this.viewType.equalsIgnoreCase("mouth")||this.viewType.equalsIgnoreCase("text")){
 					  
 				  }
 				  else{
 					 int eyeCount=activity.getEyeCount();
 					activity.setEyeCount(eyeCount-1);
 					if(activity.getEyeCount()>=5){
 						activity.getAddEyesButton().setEnabled(false);
 					}
 					else{
 						activity.getAddEyesButton().setEnabled(true);
 					}
 					
 					if("First".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
 				    	activity.selectedSlots.remove("1");						    					    				
 				    }
 				    else if("Second".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
 				    	activity.selectedSlots.remove("2");
 				    }
 				    else if("Third".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
 				    	activity.selectedSlots.remove("3");					    
 				    }
 				    else if("Four".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
 				    	activity.selectedSlots.remove("4");					    
 				    }
 				    
 				    else if("Fifth".equalsIgnoreCase(getTag(R.id.tag_first).toString())){
 				    	activity.selectedSlots.remove("5");					    
 				    }
 				  }
 			   }
 			   else{
 				   touchMode=1;
 			   }
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					touchMode=0;
				break;						
				case MotionEvent.ACTION_MOVE:
					if(touchMode==4){
					  double currentAngle=0;
					  currentPoint.set(event.getX()+viewLeft, event.getY()+viewTop);
					  // The new scale is the finger's distance from center over half the unscaled
					  // bitmap diagonal, so a finger on the unscaled corner means scale 1; e.g. a
					  // 60x80 bitmap has half-diagonal 50, and a finger 100 px away gives scale 2.
					  int diagonalSquared=bitmap.getWidth()*bitmap.getWidth()+bitmap.getHeight()*bitmap.getHeight();
					  float halfDiagonalSquared=diagonalSquared/4.0f;
					  // half of the bitmap diagonal
					  float halfDiagonal=(float)Math.sqrt(halfDiagonalSquared);
					  float newScale=(float) Math.sqrt((currentPoint.x-center.x)*(currentPoint.x-center.x)+(currentPoint.y-center.y)*(currentPoint.y-center.y))/halfDiagonal;
					  
					  double d1,d2,d3;
					  d1=distance(lastPoint.x,lastPoint.y, this.center.x,this.center.y) ;
					  d3=distance(currentPoint.x,currentPoint.y,lastPoint.x,lastPoint.y);
					  d2=distance(currentPoint.x,currentPoint.y,this.center.x,this.center.y);
					  // law of cosines for the angle at the center
					  double cosA=(d1*d1+d2*d2-d3*d3)/(2*d1*d2);
					  if(cosA>1||Double.isNaN(cosA)){
						  System.out.println(" sf:"+newScale+" cosB:"+cosA);
						  cosA=1;
					  }
					  else if(cosA<-1){
						  cosA=-1;
					  }
					  currentAngle=Math.acos(cosA);					  						  
					  currentAngle=(float) (currentAngle/Math.PI*180);		
					  float lastDx,currentDx,lastDy,currentDy;
					  lastDx=lastPoint.x-this.center.x;
					  currentDx=currentPoint.x-this.center.x;
					  lastDy=lastPoint.y-this.center.y;
					  currentDy=currentPoint.y-this.center.y;
					  
					  // These branches pick the sign of the angle from the slopes lastDy/lastDx
					  // and currentDy/currentDx and from which side of center each point lies,
					  // with the vertical cases handled first to avoid dividing by zero.
					  if(lastDx==0){
						  if(currentDx>0&&lastDy>=0&&currentDy>=0){
							  currentAngle=-currentAngle;
						  }
						  else if(currentDx<0&&lastDy<0&&currentDy<0){
							  currentAngle=-currentAngle;
						  }
					  }
					  else if(currentDx==0){
						  if(lastDx<0&&lastDy>=0&&currentDy>=0){
							  currentAngle=-currentAngle;
						  }
						  else if(lastDx>0&&lastDy<0&&currentDy<0){
							  currentAngle=-currentAngle;
						  }
					  }
					  else if(lastDx!=0&&currentDx!=0&&((lastDy/lastDx)<(currentDy/currentDx))){
						 
						  if(lastDx<0&&currentDx>0&&lastDy>=0&&currentDy>=0){
							  currentAngle=-currentAngle;
						  }
						  else if(currentDx<0&&lastDx>0&&lastDy<0&&currentDy<0){
							  currentAngle=-currentAngle;
						  }
						  
					  }
					  else{
						  if(!(currentDx<0&&lastDx>0&&lastDy>=0&&currentDy>=0)
								  &&!(currentDx>0&&lastDx<0&&lastDy<0&&currentDy<0)){
							  currentAngle=-currentAngle;
						  }
					  }					  
					  
					  // Advancing lastPoint makes each move apply only its own increment; setImage
					  // stores the summed rotation in this.rotation.
					  lastPoint.x= currentPoint.x;
					  lastPoint.y=currentPoint.y;
					  
					  // A scale of exactly zero becomes 0.1, and anything from 3 up becomes 3.
					  if(newScale==0){
						  newScale=0.1f;
					  }
					  else{
						  if(newScale>=3){
							  newScale=3;
						  }
					  }
					  
					  setImage(bitmap, this.center,(float) (this.rotation+currentAngle), newScale);				  
				  }
				  	  	  
				if(touchMode==1){
					currentPoint.set(event.getX()+viewLeft, event.getY()+viewTop);
					// Dragging shifts center by the finger's movement in parent coordinates; this
					// changes the caller's Point too, since it is the same object.
					center.x=(int) (center.x+(currentPoint.x-lastPoint.x));
					center.y=(int) (center.y+(currentPoint.y-lastPoint.y));
					lastPoint.x= currentPoint.x;
				    lastPoint.y=currentPoint.y;
				    setCenter(center);
				}
				break;						 
			default:
				break;
			}
       }
       // Every event is consumed, so the view keeps receiving the rest of the gesture.
       return true;
  }
}
