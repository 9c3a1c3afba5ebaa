/*
 * Draws a 3D scene of textured, lit objects with OpenGL ES 1.1 fixed-function calls, then layers
 * flat images behind and in front of it. onSurfaceCreated sets the GL state and initialises the
 * scene. onSurfaceChanged sets the viewport and frustum and decodes the background bitmaps into
 * GLImage objects. onDrawFrame then updates the scene, clears the buffers, pushes changed lights,
 * draws every object tree, and adds the background and the front overlay. Flags set from other
 * threads (run, showAnimationRenderer, searchPiecePosition, coverUp) are read only inside
 * onDrawFrame, so their effect appears on the next drawn frame. Sizes and positions come from
 * shared singletons and static BallFragment fields.
 */
package min3d.core;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.Camera;
import com.evrovia.spon_onetouch.homeball.Square;
import com.evrovia.spon_onetouch.homeball.StaticValues;
import com.evrovia.spon_onetouch.homeball.fovManager;
import com.evrovia.spon_onetouch.homeball.math.Miniglu;
import com.evrovia.spon_onetouch.homeball.math.Vector3;
import com.evrovia.spon_onetouch.homeball.newGLSurfaceView;

import de.spiegel.android.app.sponfussball.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import min3d.Shared;
import min3d.vos.FrustumManaged;
import min3d.vos.Light;
import min3d.vos.TextureVo;

/**
 * Called on the GL thread by the surface view. Every GL call goes through _gl, which is only set
 * once onSurfaceCreated has run, so no draw or upload method may be used before that.
 */
public class Renderer implements newGLSurfaceView.Renderer
{	
	private static final String TAG = "Renderer";
	
	public GL11 _gl;

	float _textureCoords;
	
	float vertexcoords ;
	
	/**
	 * number of milliseconds between sampling of the framerate. 
	 */
	public static final int FRAMERATE_SAMPLEINTERVAL_MS = 1000;

	private Scene _scene; 

	private boolean _scratchB;
	private IntBuffer _scratchIntBuffer;
	private FloatBuffer _scratchFloatBuffer;
	private float _surfaceAspectRatio;

	private boolean _logFps = false;
	private long _frameCount = 0;
	private float _fps = 0;
	private long _timeLastSample;
	
	private TextureManager _textureManager;
	private ActivityManager _activityManager;
	private ActivityManager.MemoryInfo _memoryInfo;
	
	/**
	 * Number of fixed-function light slots. Both the enable loop in drawSetupLights and the
	 * disable loop in reset cover exactly this many, GL_LIGHT0 through GL_LIGHT0+7.
	 */
	public static final int NUM_GLLIGHTS = 8;
	
	private Rectangle _rectangle;
	
	private final float [] mAccumulatedRotation = new float[16];
	private float[] mModelMatrix = new float[16];
	private float [] mProjectionMatrix = new float[16];
	
	private Square _square;

	public float scaleFactor;
	private GLImage introBackground;
	private GLImage shadow;
	private GLImage iOSReference;
	private GLImage homeballStructure;
	private GLImage homeballBackground;
	private Context context;

	private GLImage preHoneyBackground;
	private GLImage preHoney;

	public boolean drawPreHoney = false;

	float overlay_alpha = 0.2f;
	float fading_alpha = 0.5f;
	/**
	 * Height already excludes a 45-unit strip scaled by screen density; all 2D rectangles are laid
	 * out inside these dimensions.
	 */
	private int sceneWidth;
	private int sceneHeight;
	CG.CGRect clipRect;
	float _fadingFactor = 0;
	float _additionalOverlayAlpha = 0.5f;
	Point frame = new Point(LayoutManager.INSTANCE.getDisplayWidth(),LayoutManager.INSTANCE.getDisplayHeight());
	/**
	 * Starts true, so only the intro background is drawn until setCoverUp(false) switches to the
	 * scene background and structure layers.
	 */
	private boolean coverUp = true;
	private boolean showAnimationRenderer;
	private Vector3 screenLoc = new Vector3(0,0,0);

	public String currentShape = "";
	/**
	 * Piece positions in model space; drawScene divides each coordinate by 3 before projecting it
	 * to the screen for tap picking.
	 */
	private Vector3[] pieceVector = StaticValues.INSTANCE.getPieceVectorPosition();
	private boolean searchPiecePosition = false;
	/**
	 * When false, onDrawFrame renders only once every 600 calls instead of on every call.
	 */
	private boolean run = true;
	private int frameCounter = 0;
	/**
	 * Accumulated offsets passed to the structure layer; setOffsetX and setOffsetY add to them
	 * rather than replace them.
	 */
	public float offsetX=0;
	public float offsetY=0;
	static float offsetU=0;
	static float offsetV=0;

	private float angle = 0;
	
	/**
	 * Registers its TextureManager in Shared so that reset(), which reaches the manager through
	 * Shared, acts on this same instance.
	 */
	public Renderer(Scene scene, Context context)
	{	
		this.context = context;
		_scene = scene;

		_scratchIntBuffer = IntBuffer.allocate(4);
		_scratchFloatBuffer = FloatBuffer.allocate(4);

		_textureManager = new TextureManager();
		Shared.textureManager(_textureManager);

		_activityManager = (ActivityManager)  Shared.context().getSystemService(Context.ACTIVITY_SERVICE);

		_memoryInfo = new ActivityManager.MemoryInfo();

		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inScaled = false;
	}

	public float[] getModelMatrix() {
		return mModelMatrix;
	}

	public float[] getProjectionMatrix() {
		return mProjectionMatrix;
	}

	public Renderer getRenderer() {
		return this;
	}

	/**
	 * Called by the GLSurfaceView when the surface is created or recreated. If the latter, you will
	 * need to reload the textures that were lost.
	 */

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		scaleFactor = fovManager.INSTANCE.getBackgroundFactor();

		Matrix.setIdentityM(mAccumulatedRotation, 0);

		RenderCaps.setRenderCaps(gl);

		setGl((GL11) gl);

		reset();

		_scene.init();
		_square = new Square();
	}

	/**
	 * Direct buffer in native byte order, 4 bytes per float, rewound to position 0 so GL reads
	 * from the first element.
	 */
	static FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}

	/**
	 * Lays out the viewport and projection, then decodes and uploads the background bitmaps. Each
	 * call builds new GLImage objects for these layers.
	 */
	public void onSurfaceChanged(GL10 gl, int w, int h) {

		long start = System.currentTimeMillis();

		// Example: h = 1920 and density 3 gives 1920 - 135 = 1785 pixels for the scene.
		fovManager.INSTANCE.sceneHeight = (int) (h - 45*LayoutManager.INSTANCE.getDensity()) ;
		fovManager.INSTANCE.sceneWidth = w;

		_gl.glPushMatrix();

		_gl.glMatrixMode(GL10.GL_MODELVIEW);
		_gl.glLoadIdentity();

		// Without the non-power-of-two texture extension, the square-named resources are decoded
		// in the branch below; with it, the other resources are used, including one layer
		// (iOSReference) loaded only in that branch.
		String ext = gl.glGetString(GL10.GL_EXTENSIONS);
		if (ext.contains("GL_OES_texture_npot"))
		{
			LayoutManager.INSTANCE.setNPOT();
		}

		// Read by updateViewFrustrum, so it must be set before that call.
		_surfaceAspectRatio = (float) w / (float) h;

		_gl.glShadeModel(GL10.GL_SMOOTH);
		_gl.glViewport(0, 0, w, h);

		int[] viewport = new int[4];
		viewport[2] = w;
		viewport[3] = h;


		Matrix.setIdentityM(mProjectionMatrix, 0);
		_gl.glLoadMatrixf(mProjectionMatrix, 0);

		_gl.glMatrixMode(GL10.GL_PROJECTION);
		_gl.glLoadIdentity();

		// Loads the projection via glFrustumf and leaves the matrix mode at MODELVIEW.
		updateViewFrustrum();

		sceneWidth = w;
		sceneHeight = (int) (h - 45 * LayoutManager.INSTANCE.getDensity());

		if(!LayoutManager.INSTANCE.getNPOT()) {
			Bitmap backgroundBitmap = BitmapFactory.decodeResource(BallFragment.res, R.drawable.background_square_test);
			homeballBackground = new GLImage(_gl, backgroundBitmap);
			Bitmap shadowBitmap = BitmapFactory.decodeResource(BallFragment.res, R.drawable.kugelschatten_square);
			shadow = new GLImage(_gl, shadowBitmap);
			Bitmap introBackgroundBitmap = BitmapFactory.decodeResource(BallFragment.res, R.drawable.splashscreen_hg_square);
			introBackground = new GLImage(_gl, introBackgroundBitmap);
		}else {
			Bitmap backgroundBitmap = BitmapFactory.decodeResource(BallFragment.res, R.drawable.homeball_background2x);
			homeballBackground = new GLImage(_gl, backgroundBitmap);
			Bitmap shadowBitmap = BitmapFactory.decodeResource(BallFragment.res, R.drawable.kugelschatten);
			shadow = new GLImage(_gl, shadowBitmap);
			Bitmap iOSReferenceBitmap = BitmapFactory.decodeResource(BallFragment.res, R.drawable.black);
			iOSReference = new GLImage(_gl, iOSReferenceBitmap);
			Bitmap introBackgroundBitmap = BitmapFactory.decodeResource(BallFragment.res, R.drawable.splashscreen_hg_2x);
			introBackground = new GLImage(_gl, introBackgroundBitmap);
		}
		Bitmap structureBitmap = BitmapFactory.decodeResource(BallFragment.res, R.drawable.homeball_structure_568h_2x);
		homeballStructure = new GLImage(_gl, structureBitmap);
	}

	/**
	 * Every drawn frame follows the same order: clear and lights, 3D objects, then the flat
	 * background and front layers.
	 */
	public void onDrawFrame(GL10 unused)
	{
		_scene.update();

		if(run){
			drawSetup();
			drawSetupLights();		
			drawScene();	
			// The front-layer textures are built here rather than in updatePreHoney because GL
			// uploads need the render thread. The flag is cleared after one build, so each
			// updatePreHoney call causes exactly one rebuild.
			if(showAnimationRenderer){	
				if(!LayoutManager.INSTANCE.getNPOT()) {
					// Without non-power-of-two support the bitmap is rescaled to 512x512 before
					// upload.
					Bitmap bm = Bitmap.createScaledBitmap(BallFragment.preHoneyBitmap, 512, 512, false);
					BallFragment.preHoneyBitmap.recycle();
					preHoney = new GLImage(_gl, bm);
				} else {
					preHoney = new GLImage(_gl, BallFragment.preHoneyBitmap);
				}
				preHoneyBackground = new GLImage(_gl, BallFragment.preHoneyBackgroundBitmap);
				showAnimationRenderer= false;
			}
			drawBackground();
			drawFront();
			if (_logFps) doFps();
		}else{

			// Paused mode: the alpha for IDs 1 to 33 is still queried on every call, but a full
			// frame is drawn only every 600th call.
			for(int i=0;i< 33;i++){
				StaticValues.INSTANCE.getAlphaForID(i+1);
			}
			frameCounter++;
			if(frameCounter==600){
				frameCounter=0;
				drawSetup();
				drawSetupLights();				
				drawScene();
				if(showAnimationRenderer){
					if(!LayoutManager.INSTANCE.getNPOT()) {
						Bitmap bm = Bitmap.createScaledBitmap(BallFragment.preHoneyBitmap, 512, 512, false);
						preHoney = new GLImage(_gl, bm);
					} else {
						preHoney = new GLImage(_gl, BallFragment.preHoneyBitmap);
					}
					preHoneyBackground = new GLImage(_gl, BallFragment.preHoneyBackgroundBitmap);
					showAnimationRenderer= false;
				}
				drawBackground();
				drawFront();		
			}
		}
	}


	/**
	 * Only raises the flag; the parameters are not read, and the textures are built on the next
	 * drawn frame.
	 */
	public void updatePreHoney(ViewGroup container, LayoutInflater inflater, FrameLayout layHomeball) {
		showAnimationRenderer = true;
	}

	/**
	 * Draws the two front layers in one centred rectangle whose size grows with the camera's
	 * pre-honey alpha. Both layers must exist, drawPreHoney must be true and the static bitmap
	 * must still be set.
	 */
	private void drawFront() {

		if( preHoney != null && BallFragment.preHoneyBitmap != null && drawPreHoney) {
			currentShape = StaticValues.INSTANCE.getWabeShape(BallFragment.resultID);

			float deviceScaling = fovManager.INSTANCE.getZoomDeviceScale();

			float deviceScalingEnd = fovManager.INSTANCE.getZoomDeviceScaleEnd();

			// Full-screen target size: scene width divided by the camera scale factor, multiplied
			// by the display ratio, then by 0.93 and by 0.9 times the end zoom scale.
			int fullscreenSize = (int)((int) (sceneWidth/ Camera.INSTANCE.getScaleFactor() * LayoutManager.INSTANCE.getDisplayRatio()) * 0.93f * (deviceScalingEnd * 0.9));

			int squareSize ;
			// Shapes whose name contains "sechseck" start from the full regular size; every other
			// shape starts at half of it.
			if(currentShape.contains("sechseck")){

				int regularSize = (int) ((int) (sceneWidth / Camera.INSTANCE.getScaleFactor() * LayoutManager.INSTANCE.getDisplayRatio()) * deviceScaling);
				float onePercent = ((float)fullscreenSize-regularSize)/100.0f;
				float scaleFaktor = Camera.INSTANCE.getPreHoneyAlpha();
				if(scaleFaktor < 0) scaleFaktor =0;
				// Linear blend from regularSize toward fullscreenSize. Example: regular 300, full
				// 600 gives onePercent 3; alpha 0.5 gives 300 + 50 * 3 = 450. A negative alpha is
				// clamped to 0, which keeps the regular size.
				squareSize = (int) (regularSize + (100*scaleFaktor) * onePercent);

			}else{
				int regularSize = (int) ((int) (sceneWidth / Camera.INSTANCE.getScaleFactor() * LayoutManager.INSTANCE.getDisplayRatio()) * 0.5f *deviceScaling);
				float onePercent = ((float)fullscreenSize-regularSize)/100.0f;

				float scaleFaktor = Camera.INSTANCE.getPreHoneyAlpha();
				if(scaleFaktor < 0) scaleFaktor =0;
				squareSize = (int) (regularSize + (100*scaleFaktor) * onePercent);

			}

			int squareHeight =  (int) (squareSize *(LayoutManager.INSTANCE.getDisplayHeight()/fovManager.INSTANCE.sceneWidth));

			// Centres the square on the scene area, e.g. sceneWidth 1080 and squareSize 450 gives
			// x = 315.
			int positionX = (sceneWidth/2 - squareSize/2);
			float positionY = sceneHeight/2 - squareHeight/2;

			preHoneyBackground.drawInFrontWithFrame(CG.CGRectMake(positionX, positionY, squareSize, squareHeight),
					0,
					Camera.INSTANCE.getPreHoneyBackgroundAlpha());

			preHoney.drawInFrontWithFrame(CG.CGRectMake(positionX, positionY, squareSize, squareHeight),
					1,
					Camera.INSTANCE.getPreHoneyAlpha());
		}
	}

	/**
	 * coverUp decides which layers appear: the intro background when true, the scene background
	 * plus the offset structure layer when false. The shadow is drawn whenever it is loaded.
	 */
	private void drawBackground() {
		if (homeballBackground != null && !coverUp)
			homeballBackground.drawInBackgroundWithFrame(CG.CGRectMake(0, 0, sceneWidth, sceneHeight),
					0,
					1.0f,
					0,
					0);
		if (homeballStructure != null && !coverUp) {
			homeballStructure.drawInBackgroundWithFrame(CG.CGRectMake(0, 0, sceneWidth, sceneHeight),
					10,
					1.0f,
					this.offsetX,
					this.offsetY
			) ;
		}
		if (coverUp && introBackground != null)
			introBackground.drawInBackgroundWithFrame(CG.CGRectMake(0, 0, sceneWidth, sceneHeight),
					0,
					1.0f,
					0,
					0);
		// Shadow inset of 20 density units on each side. Example: density 2 and sceneWidth 1080
		// gives x = 40 and width 1000.
		int shadowScale = (int) (20 * LayoutManager.INSTANCE.getDensity());
		if(shadow != null )
			shadow.drawInBackgroundWithFrame(CG.CGRectMake(shadowScale,
							(int) ((sceneHeight/2)-shadow.getTextureSizeY()/LayoutManager.INSTANCE.getDensity()/2f + sceneWidth * 0.35f),
							sceneWidth - (shadowScale * 2),
							(int) (shadow.getTextureSizeY() / 2f)),
					40,
					1.0f,
					0,
					0);

	}

	public GL11 gl()
	{
		return _gl;
	}

	public float fps()
	{
		return _fps;
	}

	/**
	 * Refreshes the shared MemoryInfo on every call and returns the available bytes.
	 */
	public long availMem()
	{
		_activityManager.getMemoryInfo(_memoryInfo);
		return _memoryInfo.availMem;
	}

	/**
	 * Resets MODELVIEW to identity and clears color and depth. The clear color is only re-sent to
	 * GL when the scene's background color is marked dirty.
	 */
	protected void drawSetup()
	{
		_gl.glMatrixMode(GL10.GL_MODELVIEW);
		_gl.glLoadIdentity();

		if (_scene.backgroundColor().isDirty())
		{	
			_gl.glClearColor(_scene.backgroundColor().r()/255f,_scene.backgroundColor().g()/255f,_scene.backgroundColor().b()/255f,_scene.backgroundColor().a()/255f);
			_scene.backgroundColor().clearDirtyFlag();
		}
		_gl.glClear (GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);


		drawSetupLights();

		// Enable vertex arrays
		_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}		

	/**
	 * Sends GL only what changed. First it enables or disables each slot whose enabled flag is
	 * dirty; a newly enabled slot marks its light fully dirty, so the second loop re-sends every
	 * parameter. Dirty flags are cleared once a value is sent, so a second call in the same frame
	 * finds nothing left to send.
	 */
	protected void drawSetupLights()
	{
		for (int glIndex=0; glIndex<NUM_GLLIGHTS; glIndex++)
		{
			if (_scene.lights().glIndexEnabledDirty()[glIndex])
			{
				if (_scene.lights().glIndexEnabled()[glIndex])
				{
					_gl.glEnable(GL11.GL_LIGHT0+glIndex);
					_scene.lights().getLightByGlIndex(glIndex).setAllDirty();
				}
				else _gl.glDisable(GL11.GL_LIGHT0+glIndex);
				_scene.lights().glIndexEnabledDirty() [glIndex] = false;
			}
		}

		Light[] lights = _scene.lights().toArray();
		for (int i=0; i<lights.length; i++)
		{
			Light light = lights[i];
			if (light.isDirty() == false) continue;
			// The light's GL name is GL_LIGHT0 plus the slot index the light list assigns to it.
			int glLightId = (GL11.GL_LIGHT0+_scene.lights().getGlIndexByLight(light));

			if (light.position.isDirty())
			{
				light.commitPositionAndTypeBuffer();
				_gl.glLightfv(glLightId, GL11.GL_POSITION, light._positionAndTypeBuffer);
				light.position.clearDirtyFlag();
			}

			if (light.ambient.isDirty())
			{
				light.ambient.commitToFloatBuffer();
				_gl.glLightfv(glLightId, GL11.GL_AMBIENT, light.ambient.floatBuffer());
				light.ambient.clearDirtyFlag();
			}

			if (light.diffuse.isDirty())
			{
				light.diffuse.commitToFloatBuffer();
				_gl.glLightfv(glLightId, GL11.GL_DIFFUSE, light.diffuse.floatBuffer());
				light.diffuse.clearDirtyFlag();
			}

			if (light.specular.isDirty())
			{
				light.specular.commitToFloatBuffer();
				_gl.glLightfv(glLightId, GL11.GL_SPECULAR, light.specular.floatBuffer());
				light.specular.clearDirtyFlag();
			}	

			if (light._isVisible.isDirty())
			{
				if (light.isVisible()) _gl.glEnable(glLightId);
				else _gl.glDisable(glLightId);

				light._isVisible.clearDirtyFlag();
			}

			if (light._attenuation.isDirty())
			{
				_gl.glLightf(glLightId, GL11.GL_CONSTANT_ATTENUATION, light._attenuation.getX());
				_gl.glLightf(glLightId, GL11.GL_LINEAR_ATTENUATION, light._attenuation.getY());
				_gl.glLightf(glLightId, GL11.GL_QUADRATIC_ATTENUATION, light._attenuation.getZ());
			}

			light.clearDirtyFlag();
		}
	}

	/**
	 * Builds the view transform, draws all root objects, then optionally resolves a pending tap
	 * using the matrices that are current after drawing.
	 */
	protected void drawScene()
	{	
		// 1. Set up the world
		Matrix.setIdentityM(mModelMatrix, 0);
		// A translation along z by the camera distance moves the world away from the eye;
		// glLoadMatrixf replaces the identity loaded in drawSetup.
		Matrix.translateM(mModelMatrix, 0, 0, 0, Camera.INSTANCE.getCameraDistance());
		_gl.glLoadMatrixf(mModelMatrix,0);

		_gl.glRotatef(_scene.rotationAngle, (float) _scene.rotateX, (float) _scene.rotateY, (float) _scene.rotateZ);

		// Fixed tilt applied after the scene rotation. Together with the 2 degrees about X below,
		// the scene is turned 11 degrees about X and 2 degrees about Y.
		_gl.glRotatef(9, 1.0f, 0.0f, 0.0f);

		float _xaxis = 2;
		float _yaxis = 2;
		float _zaxis = 0;

		_gl.glRotatef(_xaxis, 1.0f, 0.0f, 0.0f); // X axis
		_gl.glRotatef(_yaxis, 0.0f, 1.0f, 0.0f); // Y axis
		_gl.glRotatef(_zaxis, 0.0f, 0.0f, 1.0f); // Z axis

		int i = 0;		
		// 2. Draw all scene objects		  		
		for (i=0; i < _scene.children().size(); i++) {
			Object3d o = _scene.children().get(i);				
			try {
				drawObject(o);
			} catch (Exception e) {
				// An exception while drawing an object calls the application restart instead of
				// propagating out of the frame.
				SPONApplication.restart();
			}
		}

		//find tap position in 3d frame
		if(searchPiecePosition) {
			searchPiecePosition = false;
			//calculate render Coords
			Vector3 touchCoords = BallFragment.getTouchCoords();
			// Initial bound, so a piece farther than 20000 from the touch can never be chosen.
			double oldDistance = 20000;
			int resultID = 0;

			for (i = 0; i < pieceVector.length; i++) {
				Miniglu.gluGetScreenLocation(_gl, (float) pieceVector[i].x / 3, (float) pieceVector[i].y /3, (float) pieceVector[i].z / 3, true, screenLoc);
				//only keep the smallest distance of the valid pieces (not middle, not left, not right)
				double distance = screenLoc.Vector3Distance(screenLoc, touchCoords);
				if (distance < oldDistance && i != 0 && i !=9 && i !=23 && screenLoc.z < 150 ){
					resultID = i;
					oldDistance = distance;
				}
			}
			// Index 0 is excluded above, so a result of 0 means no piece qualified and the zoom is
			// reset instead.
			if(resultID != 0) {
				BallFragment.tappedID = resultID;
			} else {
				BallFragment.resetZoom();
			}
		}
	}

	/**
	 * Draws an invisible object and all its children as nothing. The push/pop pair scopes this
	 * object's translate, rotate and scale, so children drawn before the pop inherit the parent
	 * transform and siblings do not.
	 */
	protected void drawObject(Object3d object)
	{	
		if (object.isVisible()) {

			if (object.hasNormals() && object.normalsEnabled()) {
				object.vertices().normals().buffer().position(0);
				_gl.glNormalPointer(GL11.GL_FLOAT, 0, object.vertices().normals().buffer());
				_gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
			}  else
			{
				_gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
			}

			_gl.glEnable(GL11.GL_LIGHTING);
			_gl.glEnable(GL11.GL_CULL_FACE);
			_gl.glPushMatrix();

			// Set texture state and commit texture parameters to gl
			drawObject_textures(object);

			// Transform order is translate, then rotate X, Y, Z, then scale, so scaling applies in
			// the object's own rotated frame.
			_gl.glTranslatef(object.position().x+0, object.position().y+0, object.position().z+0);
			_gl.glRotatef(object.rotation().x, 1, 0, 0);
			_gl.glRotatef(object.rotation().y, 0, 1, 0);
			_gl.glRotatef(object.rotation().z, 0, 0, 1);
			_gl.glScalef(object.scale().x, object.scale().y, object.scale().z);

			object.vertices().points().buffer().position(0);
			_gl.glVertexPointer(3, GL11.GL_FLOAT, 0, object.vertices().points().buffer());

			int len;
			if (object.ignoreFaces() == false)
			{
				int pos;
				if (object.faces().renderSubsetEnabled() == false)
				{
					pos = 0;
					len = object.faces().size();
				}
				else
				{
					// The face buffer holds 3 indices per triangle. Example: subset start 10 and
					// length 5 gives buffer position 30 and 15 indices drawn.
					pos = object.faces().renderSubsetStartIndex()*3;
					len = object.faces().renderSubsetLength();
				}
				object.faces().buffer().position(pos); 

				_gl.glDrawElements(object.renderType().glValue(), len*3, GL10.GL_UNSIGNED_SHORT, object.faces().buffer());
			} 
			else _gl.glDrawArrays(object.renderType().glValue(), 0, object.vertices().size());

			if (object instanceof Object3dContainer)
			{ 				
				Object3dContainer container = (Object3dContainer) object;
				for (int i=0; i < container.children().size(); i++) {
					Object3d o = container.children().get(i);				
					try {
						drawObject(o);
					} catch (Exception e) {
						SPONApplication.restart();
					}
				}
			}


			_gl.glPopMatrix();

		}
	}

	/**
	 * Sets-up draw state and commits texture data to opengl.
	 */
	private void drawObject_textures(Object3d object)
	{
		_gl.glActiveTexture(GL11.GL_TEXTURE0);
		_gl.glClientActiveTexture(GL11.GL_TEXTURE0);

		if (object.hasUvs() && object.texturesEnabled())
		{
			object.vertices().uvs().buffer().position(0);
			_gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, object.vertices().uvs().buffer());

			TextureVo textureVo = null;

			if(object.textures().size() >0)	textureVo = object.textures().get(0); // only the first texture is used

			if (textureVo != null)
			{
				int glId = _textureManager.getGlTextureId(textureVo.textureId);

				_gl.glEnable(GL11.GL_TEXTURE_2D);
				_gl.glEnable(GL11.GL_BLEND);
				_gl.glEnable(GL11.GL_ALPHA_TEST);
				_gl.glEnable(GL11.GL_COLOR_MATERIAL);

				_gl.glBindTexture(GL11.GL_TEXTURE_2D, glId);

				_gl.glMatrixMode(GL11.GL_MODELVIEW);
				_gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

				// Mipmapped minification only when the manager reports a mipmap for the ID;
				// otherwise nearest sampling.
				int minFilterType = _textureManager.hasMipMap(textureVo.textureId) ? GL11.GL_LINEAR_MIPMAP_NEAREST : GL11.GL_NEAREST;
				_gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, minFilterType);
				_gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

				_gl.glTexParameterx(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, textureVo.repeatU ? GL11.GL_REPEAT : GL11.GL_CLAMP_TO_EDGE);
				_gl.glTexParameterx(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, textureVo.repeatV ? GL11.GL_REPEAT : GL11.GL_CLAMP_TO_EDGE);

				// With color material on, the per-ID alpha darkens the texture as a grey tint:
				// alpha 0 keeps full color, 0.25 gives 0.75 grey, and 1 gives black. The vertex
				// alpha stays at 1.
				float alpha = StaticValues.INSTANCE.getAlphaForID(textureVo.textureID+1);
				_gl.glColor4f( 1.0f - alpha, 1.0f - alpha, 1.0f - alpha, 1.0f);

				_gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

				// The texture matrix is rebuilt from identity only when at least one scale
				// component is non-zero; MODELVIEW is selected again afterwards so later
				// transforms hit the model.
				if(textureVo.scaleU !=0 || textureVo.scaleV !=0  || textureVo.scaleZ !=0 )
				{
					_gl.glMatrixMode(GL10.GL_TEXTURE);
					_gl.glPushMatrix();

					_gl.glLoadIdentity();
					_gl.glScalef(textureVo.scaleU,textureVo.scaleV,textureVo.scaleZ);

					// For the "loading" texture the coordinates rotate by the object's angle about
					// the point (0.5, -0.5), by moving that point to the origin, rotating and
					// moving it back.
					if(textureVo.textureId.equals("loading")){
						_gl.glTranslatef(0.5f,-0.5f ,0);
						_gl.glRotatef(object.getAngle(), 0, 0, 1);
						_gl.glTranslatef(-0.5f,+0.5f ,-0);
					}
					_gl.glMatrixMode(GL11.GL_MODELVIEW);
				}

			}
			else
			{//have uv list but no texture to apply
				_gl.glBindTexture(GL11.GL_TEXTURE_2D, 0);
				_gl.glDisable(GL11.GL_TEXTURE_2D);
				_gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			}
		}
		else
		{//no uv list 
			_gl.glBindTexture(GL11.GL_TEXTURE_2D, 0);
			_gl.glDisable(GL11.GL_TEXTURE_2D);
			_gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		}
	}

	/**
	 * Generates one texture name, binds it and uploads the bitmap as level 0. A bitmap GLUtils
	 * rejects leaves an allocated but empty texture; any other exception restarts the application,
	 * and the ID returned may then be 0.
	 */
	int uploadTextureAndReturnId( Bitmap image, boolean generateMipMap)
	{		
		int[] textureIdAr = new int[1];
		int textureId = 0;
		try {
			_gl.glGenTextures(1, textureIdAr, 0);
			textureId = textureIdAr[0];			

			_gl.glBindTexture(GL11.GL_TEXTURE_2D, textureId);

			try {
				GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, image, 0);
			} catch (IllegalArgumentException e) {
				// unusable bitmap, texture stays empty
			}
		} catch (Exception e) {
			SPONApplication.restart();
		}
		return textureId;
	}

	void deleteTexture(int textureId)
	{
		int[] textureIdAr = { textureId };
		_gl.glDeleteTextures(1, textureIdAr, 0);
	}


	/**
	 * Builds a symmetric frustum around the frustum's centre, widening the horizontal side by the
	 * aspect ratio. Example: aspect 0.5 and short side 1 gives left/right -0.5/0.5 and bottom/top
	 * -1/1. In landscape all four sides are also divided by the aspect: aspect 1.5 gives -1.5/1.5
	 * and -1/1, which become -1/1 and -0.667/0.667.
	 */
	public void updateViewFrustrum() {

		FrustumManaged vf = _scene.camera().frustum;

		float n = vf.shortSideLength();
		float lt = vf.horizontalCenter() - _surfaceAspectRatio * n;
		float rt = vf.horizontalCenter() + _surfaceAspectRatio * n;
		float btm = vf.verticalCenter() - n *1.0f;
		float top = vf.verticalCenter() + n *1.0f;
		float zn = vf.zNear();
		float zf = vf.zFar();

		if(_surfaceAspectRatio > 1.0f){
			lt = lt*(1/_surfaceAspectRatio);
			rt = rt*(1/_surfaceAspectRatio);
			btm = btm*(1/_surfaceAspectRatio);
			top = top*(1/_surfaceAspectRatio);
		}
		_gl.glMatrixMode(GL10.GL_PROJECTION);
		_gl.glLoadIdentity();
		_gl.glFrustumf(lt,rt,btm,top,zn,zf);
		vf.clearDirtyFlag();
		_gl.glPopMatrix();
		_gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	private double DEGREES_TO_RADIANS(double degreess) {

		return 180/Math.PI * degreess;
	}

	/**
	 * Enabling restarts the sampling window so the first reading counts only frames drawn from now
	 * on.
	 */
	public void logFps(boolean val)
	{
		_logFps = val;
		if (_logFps) {
			_timeLastSample = System.currentTimeMillis();
			_frameCount = 0;
		}
	}

	/////////////////////////
	// Protecteds / Privs
	/////////////////////////


	private void setGl(GL11 gl)
	{
		_gl = gl;
	}


	/**
	 * Counts frames and, once at least a second has passed, logs the rate and the free memory in
	 * MB, then restarts the window. Example: 45 frames over 1500 ms gives 45 / 1.5 = 30 fps.
	 */
	private void doFps()
	{
		_frameCount++;
		long now = System.currentTimeMillis();
		long delta = now - _timeLastSample;

		if (delta >= FRAMERATE_SAMPLEINTERVAL_MS) {

			// What we really want to do is get an instantaneous number of frames drawn 
			// in the last sample period.

			_fps = (float)_frameCount / ((float)delta/1000f);

			_activityManager.getMemoryInfo(_memoryInfo);
			Log.v("Min3D", "FPS: "+Math.round(_fps)+", availMem: "+Math.round(_memoryInfo.availMem / (1024L * 1024L))+"MB");

			_timeLastSample = now;
			_frameCount = 0;
		}
	}

	/**
	 * Sets depth testing with LESS over the range 0 to 1, alpha blending, counter-clockwise front
	 * faces with back-face culling, and disables all eight lights so that only lights marked
	 * enabled are switched on by drawSetupLights.
	 */
	private void reset()
	{
		Shared.textureManager().reset();				
		_gl.glEnable(GL10.GL_DEPTH_TEST);
		_gl.glClearDepthf(1.0f);
		_gl.glDepthFunc(GL10.GL_LESS);
		_gl.glDepthRangef(0.0f, 1.0f);
		_gl.glDepthMask(true);						
		_gl.glEnable(GL10.GL_BLEND);	
		_gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);						
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		_gl.glFrontFace(GL11.GL_CCW);
		_gl.glEnable(GL11.GL_CULL_FACE);

		for (int glLightId=GL11.GL_LIGHT0; glLightId < (GL11.GL_LIGHT0+NUM_GLLIGHTS); glLightId++)
		{
			_gl.glDisable(glLightId);
		}	
	}
	/**
	 * Picking happens in the next drawScene, which reads BallFragment's touch coordinates at that
	 * time.
	 */
	public void searchTapped() {
		searchPiecePosition = true;
	}

	public void startRenderer(){

		run  = true;

	}

	/**
	 * Does not stop scene updates; onDrawFrame keeps calling _scene.update() and draws every 600th
	 * call.
	 */
	public void stopRenderer(){

		run =false;
	}
	/**
	 * Adds the delta to the current offset; passing 0 leaves it unchanged.
	 */
	public void setOffsetX(double offsetX) {
		this.offsetX+=offsetX ;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY += offsetY;
	}

	public void setCoverUp(boolean coverUp) {
		this.coverUp = coverUp;
	}
}
