/*
 * Builds a photo collage on a square canvas. The activity inflates one of 45 grid layouts chosen
 * by the "GridSelectorCode" extra and fills up to five slot ImageViews with pictures from the
 * gallery or the camera. Each slot can be dragged, pinch-zoomed and rotated, filtered, and framed,
 * and the canvas can get a colour or pattern background plus stickers and text before it is saved
 * to a file and shared. Toolbar clicks in onClick set currentMode and open one panel, and gallery
 * item clicks in onItemClick act according to that mode. A long press on a slot opens a picker
 * whose result returns through onActivityResult into the slot named by selectedSlot, which is the
 * last one touched. Filters copy that slot into baseBitmap and run in a FilterTask, while stickers
 * and text go into the shared stickerLayers list that PhotoSortrView draws.
 */
package com.frame.selvie.langitbiroe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.frame.selvie.langitbiroe.items.BitmapSticker;
import com.frame.selvie.langitbiroe.items.StickerItem;
import com.frame.selvie.langitbiroe.multitouch.photosortr.PhotoSortrView;
import com.frame.selvie.langitbiroe.shake.ShakeDetector;
import com.frame.selvie.langitbiroe.shake.ShakeListener;
import com.frame.selvie.langitbiroe.util.AdManager;
import com.frame.selvie.langitbiroe.util.BitmapLoader;
import com.frame.selvie.langitbiroe.util.HelpDialog;
import com.frame.selvie.langitbiroe.util.PopupHelper;
import com.frame.selvie.langitbiroe.util.exitDialog;
import com.frame.selvie.langitbiroe.util.filter;
import com.frame.selvie.langitbiroe.util.sticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as the single listener for toolbar clicks, all four galleries, the frame-size seek bar and
 * shake events, so each callback must tell its sources apart, either by view id or by currentMode.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener,
        ShakeListener {
	
  /**
   * Static, so the view and stickerLayers outlive any one instance; onCreate reassigns it from the
   * current layout every time the activity is created.
   */
  static PhotoSortrView photoSortrView;
  /**
   * Every added sticker or text bitmap is appended here, and addSticker hands the whole list to
   * PhotoSortrView each time, so the view always receives every layer added so far.
   */
  public static ArrayList<StickerItem> stickerLayers = new ArrayList<StickerItem>();
  public static RelativeLayout stickerButtonLayout;
  /**
   * Set in onCreate and passed to PhotoSortrView.loadImages as the context whenever a sticker is
   * added.
   */
  static MainActivity activeInstance;
 
  /**
   * Holds the Help1, Help2 and Help3 counters that limit each help dialog to two showings; the
   * editor is kept so each show can commit its new count at once.
   */
  SharedPreferences prefs;
  SharedPreferences.Editor prefsEditor;
  
  /**
   * Scratch file shared by three paths: gallery import copies the picked stream into it, the
   * camera writes its capture to it, and save writes the rendered canvas to it before copying it
   * to savedImageFile.
   */
  public File tempImageFile;
  /**
   * Stays null until the first save in this instance, and the share button refuses to share while
   * it is null.
   */
  public File savedImageFile;
  
  RelativeLayout canvasLayout;
  private SeekBar frameSizeSeekBar;
  private ImageView slotView1;
  private ImageView slotView2;
  private ImageView slotView3;
  private ImageView slotView4;
  private ImageView slotView5;
  private PopupHelper helper;
  private AdManager adManager;

  /**
   * Request codes passed to startActivityForResult and switched on in onActivityResult; the value
   * 3 is not used by any request.
   */
  private static final int OPEN_IMAGE_CODE = 1;
  private static final int CAPTURE_IMAGE_CODE = 2;
  private static final int OPEN_TEXT_CODE = 4;
  
  private GestureDetector gestureDetector;
  private int screenWidth;
  private int screenHeight;
  private Display defaultDisplay;
  private Point screenSize;
  
  private Uri cameraUri;
  private Dialog imagePickerDialog;
  private ImageButton fromGalleryButton;
  private ImageButton fromCameraButton;

  /**
   * Holds the result the gesture detector returned for the most recent slot touch; only onTouch
   * reads it, to decide whether to refresh the filter previews.
   */
  private boolean touchConsumed;
  /**
   * Holds the id 1 to 5 that onCreate assigns to each slot view, so a touch can be mapped to its
   * slot without resource ids.
   */
  private int touchedViewId;
  private String overlayText = null;
  private Gallery frameGalleryView;
  private Gallery stickerGalleryView;
  private Gallery colorGalleryView;
  private Gallery patternGalleryView;
  private Animation slideUpAnimation;
  
  private ImageView smoothEffectView;
  private ImageView gammaEffectView;
  private ImageView grayscaleEffectView;
  private ImageView meanRemoveEffectView;
  private ImageView sepiaEffectView;
  private ImageView sepiaBlueEffectView;
  private ImageView tintEffectView;
  private ImageView roundCornerEffectView;
  private ImageView embossEffectView;
  private ImageView sheddingYellowEffectView;
  private ImageView sheddingCyanEffectView;
  private ImageView sepiaGreenEffectView;
  private ImageView brightnessEffectView;
  private ImageView saturationEffectView;
  private ImageView contrastEffectView;
  private ImageView invertEffectView;
  private ImageView sheddingGreenEffectView;
  private ImageView engraveEffectView;
  private ImageView fleaEffectView;
  private ImageView blackEffectView;
  private ImageView colorDepth32EffectView;
  /**
   * Working image. It holds the last imported picture, or, in filter mode, a copy of the touched
   * slot; FilterTask reads it on its background thread and the previews are built from it.
   */
  private Bitmap baseBitmap = null;
  /**
   * Per-slot source images. Each starts as its own decode of default_image and is replaced by a
   * mutable copy of baseBitmap on import. Filter results go only to the slot's view, not back
   * here, so a later filter starts from the imported image again.
   */
  private Bitmap slot1Bitmap = null;
  private Bitmap slot2Bitmap = null;
  private Bitmap slot3Bitmap = null;
  private Bitmap slot4Bitmap = null;
  private Bitmap slot5Bitmap = null;
  /**
   * Local copies of the three help counters; each is reloaded from prefs just before its check, so
   * these fields carry no state between panels.
   */
  private int helpCount1 = 0, helpCount2 = 0, helpCount3 = 0;
  /**
   * Which panel owns gallery clicks and touches: 0 none, 1 frames, 2 sticker gallery, 3 background
   * colour, 4 background pattern, 5 sticker bar, 13 filters. onItemClick acts only on 1 to 4,
   * onTouch copies slots only in 13, and back is handled specially in 2 and 5.
   */
  private int currentMode = 0;
  /**
   * Slot 1 to 5 that imports and filter results go to; it is 0 until a slot is first touched, and
   * 0 matches none of the slot branches.
   */
  private int selectedSlot = 0;
  /**
   * Grid code 1 to 45 from the launching intent. It picks layout gridN and decides which slot
   * views exist: slot 2 for codes 2 and up, slot 3 for 4 and up, slot 4 for 8 and up, and slot 5
   * for 21 and up.
   */
  private int gridCode = 0;
  /**
   * Starts true. onBackPressed clears it on the first press and sets it again when it actually
   * leaves.
   */
  private boolean backPressedOnce = true;
  
  /**
   * 45 frame drawables indexed by gallery position or by the random shake pick; setFrameBackground
   * pairs each index 0 to 44 with a canvas colour, so the two must stay in the same order and have
   * the same length.
   */
  private Integer[] frameIds = {
    R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
    R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6,
    R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9,
    R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12,
    R.drawable.frame_13, R.drawable.frame_14, R.drawable.frame_15,
    R.drawable.frame_16, R.drawable.frame_17, R.drawable.frame_18,
    R.drawable.frame_19, R.drawable.frame_20, R.drawable.frame_21,
    R.drawable.frame_22, R.drawable.frame_23, R.drawable.frame_24,
    R.drawable.frame_25, R.drawable.frame_26, R.drawable.frame_27,
    R.drawable.frame_28, R.drawable.frame_29, R.drawable.frame_30,
    R.drawable.frame_31, R.drawable.frame_32, R.drawable.frame_33,
    R.drawable.frame_34, R.drawable.frame_35, R.drawable.frame_36,
    R.drawable.frame_37, R.drawable.frame_38, R.drawable.frame_39,
    R.drawable.frame_40, R.drawable.frame_41, R.drawable.frame_42,
    R.drawable.frame_43, R.drawable.frame_44, R.drawable.frame_45    
  };
  
  /**
   * 71 sticker drawables; a click on gallery position p decodes stickerIds[p] at full size and
   * adds it as a sticker layer.
   */
  private Integer[] stickerIds = {
      R.drawable.cm_sticker_1, R.drawable.cm_sticker_2, R.drawable.cm_sticker_3, R.drawable.cm_sticker_4, R.drawable.cm_sticker_5, R.drawable.cm_sticker_6, R.drawable.cm_sticker_7, R.drawable.cm_sticker_8, R.drawable.cm_sticker_9,
      R.drawable.cm_sticker_10, R.drawable.cm_sticker_11, R.drawable.cm_sticker_12, R.drawable.cm_sticker_13, R.drawable.cm_sticker_14,
      R.drawable.cm_sticker_15, R.drawable.cm_sticker_16, R.drawable.cm_sticker_17, R.drawable.cm_sticker_18, R.drawable.cm_sticker_19,
      R.drawable.cm_sticker_20, R.drawable.cm_sticker_21, R.drawable.cm_sticker_22, R.drawable.cm_sticker_23, R.drawable.cm_sticker_24,
      R.drawable.cm_sticker_25, R.drawable.cm_sticker_26, R.drawable.cm_sticker_27, R.drawable.cm_sticker_28, R.drawable.cm_sticker_29,
      R.drawable.cm_sticker_30, R.drawable.cm_sticker_31, R.drawable.cm_sticker_32, R.drawable.cm_sticker_33, R.drawable.cm_sticker_34,
      R.drawable.cm_sticker_35, R.drawable.cm_sticker_36, R.drawable.cm_sticker_37, R.drawable.cm_sticker_38, R.drawable.cm_sticker_39,
      R.drawable.cm_sticker_40, R.drawable.cm_sticker_41, R.drawable.cm_sticker_42, R.drawable.cm_sticker_43, R.drawable.cm_sticker_44,
      R.drawable.cm_sticker_45, R.drawable.cm_sticker_46, R.drawable.cm_sticker_47, R.drawable.cm_sticker_48, R.drawable.cm_sticker_49,
      R.drawable.cm_sticker_50, R.drawable.cm_sticker_51, R.drawable.cm_sticker_52, R.drawable.cm_sticker_53, R.drawable.cm_sticker_54,
      R.drawable.cm_sticker_55, R.drawable.cm_sticker_56, R.drawable.cm_sticker_57, R.drawable.cm_sticker_58, R.drawable.cm_sticker_59,
      R.drawable.cm_sticker_60, R.drawable.cm_sticker_61, R.drawable.cm_sticker_62, R.drawable.cm_sticker_63, R.drawable.cm_sticker_64,
      R.drawable.cm_sticker_65, R.drawable.cm_sticker_66, R.drawable.cm_sticker_67, R.drawable.cm_sticker_68, R.drawable.cm_sticker_69,
      R.drawable.cm_sticker_70, R.drawable.cm_sticker_71
    };
     
   /**
    * 31 entries that the colour gallery shows in this exact order, so a click on position p sets
    * colorIds[p] as the canvas background.
    */
   private Integer[] colorIds = {
      R.drawable.color_1, R.drawable.color_2, R.drawable.color_3, R.drawable.color_4, R.drawable.color_5, R.drawable.color_6, R.drawable.color_7, R.drawable.color_8, R.drawable.color_9,
      R.drawable.color_10, R.drawable.color_11, R.drawable.color_12, R.drawable.color_13, R.drawable.color_14, R.drawable.color_14,
      R.drawable.color_15, R.drawable.color_16, R.drawable.color_17, R.drawable.color_18, R.drawable.color_19,
      R.drawable.color_20, R.drawable.color_21, R.drawable.color_22, R.drawable.color_23, R.drawable.color_24,
      R.drawable.color_25, R.drawable.color_26, R.drawable.color_27, R.drawable.color_28, R.drawable.color_29,
      R.drawable.color_30 
    };
    
    /**
     * 85 pattern drawables for the pattern gallery; position p maps directly to patternIds[p],
     * which becomes the canvas background.
     */
    private Integer[] patternIds = {
      R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4, R.drawable.background_5, R.drawable.background_6, R.drawable.background_7, R.drawable.background_8, R.drawable.background_9,
      R.drawable.background_10, R.drawable.background_11, R.drawable.background_12, R.drawable.background_13, R.drawable.background_14,
      R.drawable.background_15, R.drawable.background_16, R.drawable.background_17, R.drawable.background_18, R.drawable.background_19,
      R.drawable.background_20, R.drawable.background_21, R.drawable.background_22, R.drawable.background_23, R.drawable.background_24,
      R.drawable.background_25, R.drawable.background_26, R.drawable.background_27, R.drawable.background_28, R.drawable.background_29,
      R.drawable.background_30, R.drawable.background_31, R.drawable.background_32, R.drawable.background_33, R.drawable.background_34,
      R.drawable.background_35, R.drawable.background_36, R.drawable.background_37, R.drawable.background_38, R.drawable.background_39,
      R.drawable.background_40, R.drawable.background_41, R.drawable.background_42, R.drawable.background_43, R.drawable.background_44,
      R.drawable.background_45, R.drawable.background_46, R.drawable.background_47, R.drawable.background_48, R.drawable.background_49,
      R.drawable.background_50, R.drawable.background_51, R.drawable.background_52, R.drawable.background_53, R.drawable.background_54,
      R.drawable.background_55, R.drawable.background_56, R.drawable.background_57, R.drawable.background_58, R.drawable.background_59,
      R.drawable.background_60, R.drawable.background_61, R.drawable.background_62, R.drawable.background_63, R.drawable.background_64,
      R.drawable.background_65, R.drawable.background_66, R.drawable.background_67, R.drawable.background_68, R.drawable.background_69,
      R.drawable.background_70, R.drawable.background_71, R.drawable.background_72, R.drawable.background_73, R.drawable.background_74,
      R.drawable.background_75, R.drawable.background_76, R.drawable.background_77, R.drawable.background_78, R.drawable.background_79,
      R.drawable.background_80, R.drawable.background_81, R.drawable.background_82, R.drawable.background_83, R.drawable.background_84,
      R.drawable.background_85
    };
	  
    @SuppressLint("NewApi")
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read the grid code before anything else, because it decides the layout, and every
		// findViewById below depends on which layout was inflated.
		gridCode = getIntent().getIntExtra("GridSelectorCode", 0);
		// Codes 1 to 45 map one to one onto layouts grid1 to grid45.
		if (gridCode == 1) {
		    setContentView(R.layout.grid1);
		} else if (gridCode == 2) {
		    setContentView(R.layout.grid2);
		} else if (gridCode == 3) {
		    setContentView(R.layout.grid3);
		} else if (gridCode == 4) {
		    setContentView(R.layout.grid4);
		} else if (gridCode == 5) {
		    setContentView(R.layout.grid5);
		} else if (gridCode == 6) {
		    setContentView(R.layout.grid6);
		} else if (gridCode == 7) {
		    setContentView(R.layout.grid7);
		} else if (gridCode == 8) {
            setContentView(R.layout.grid8);
        } else if (gridCode == 9) {
            setContentView(R.layout.grid9);
        } else if (gridCode == 10) {
            setContentView(R.layout.grid10);
        } else if (gridCode == 11) {
            setContentView(R.layout.grid11);
        } else if (gridCode == 12) {
            setContentView(R.layout.grid12);
        } else if (gridCode == 13) {
            setContentView(R.layout.grid13);
        } else if (gridCode == 14) {
            setContentView(R.layout.grid14);
        } else if (gridCode == 15) {
            setContentView(R.layout.grid15);
        } else if (gridCode == 16) {
            setContentView(R.layout.grid16);
        } else if (gridCode == 17) {
            setContentView(R.layout.grid17);
        } else if (gridCode == 18) {
            setContentView(R.layout.grid18);
        } else if (gridCode == 19) {
            setContentView(R.layout.grid19);
        } else if (gridCode == 20) {
            setContentView(R.layout.grid20);
        } else if (gridCode == 21) {
            setContentView(R.layout.grid21);
        } else if (gridCode == 22) {
            setContentView(R.layout.grid22);
        } else if (gridCode == 23) {
            setContentView(R.layout.grid23);
        } else if (gridCode == 24) {
            setContentView(R.layout.grid24);
        } else if (gridCode == 25) {
            setContentView(R.layout.grid25);
        } else if (gridCode == 26) {
            setContentView(R.layout.grid26);
        } else if (gridCode == 27) {
        	setContentView(R.layout.grid27);
		} else if (gridCode == 28) {
			setContentView(R.layout.grid28);
		} else if (gridCode == 29) {
			setContentView(R.layout.grid29);
		} else if (gridCode == 30) {
			setContentView(R.layout.grid30);
		} else if (gridCode == 31) {
			setContentView(R.layout.grid31);
		} else if (gridCode == 32) {
			setContentView(R.layout.grid32);
		} else if (gridCode == 33) {
			setContentView(R.layout.grid33);
		} else if (gridCode == 34) {
			setContentView(R.layout.grid34);
		} else if (gridCode == 35) {
			setContentView(R.layout.grid35);
		} else if (gridCode == 36) {
			setContentView(R.layout.grid36);
		} else if (gridCode == 37) {
			setContentView(R.layout.grid37);
		} else if (gridCode == 38) {
			setContentView(R.layout.grid38);
		} else if (gridCode == 39) {
			setContentView(R.layout.grid39);
		} else if (gridCode == 40) {
			setContentView(R.layout.grid40);
		} else if (gridCode == 41) {
			setContentView(R.layout.grid41);
		} else if (gridCode == 42) {
			setContentView(R.layout.grid42);
		} else if (gridCode == 43) {
			setContentView(R.layout.grid43);
		} else if (gridCode == 44) {
			setContentView(R.layout.grid44);
		} else if (gridCode == 45) {
			setContentView(R.layout.grid45);
		}
		// Each slot gets its own decoded default image, so that filter-mode copies and
		// recycleBitmaps have a bitmap to work on even for slots that were never filled.
		slot1Bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_image);
		slot2Bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_image);
		slot3Bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_image);
		slot4Bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_image);
		slot5Bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_image);
		this.adManager = new AdManager(this);
		// The popup helper is prepared once here; its show() is later called after text entry,
		// after saving and when leaving.
		this.helper = new PopupHelper(this);
		this.helper.prepare();

		// A single detector is shared by every slot's touch listener; its long-press callback
		// opens the image picker for the slot just touched.
		this.gestureDetector = new GestureDetector(this, new GestureListener());

		photoSortrView = (PhotoSortrView) this.findViewById(R.id.photoSorter);
		photoSortrView.setVisibility(View.VISIBLE);
		stickerButtonLayout = (RelativeLayout) findViewById(R.id.stickerbtnLayout);
		View frameLayout = findViewById(R.id.frameLayout);
		frameLayout.setEnabled(false);
		// Slide-up animation reused whenever the main bar or the sticker bar is brought back into
		// view.
		slideUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slideup_animation);
		
		// Stored before any sticker can be added, because addSticker passes this static reference
		// to PhotoSortrView.
		activeInstance = this;

		// Menu Options
		findViewById(R.id.btn_frame).setOnClickListener(this);
		// Every toolbar and panel button routes to onClick, which switches on the view id.
		findViewById(R.id.btn_background_color).setOnClickListener(this);
		findViewById(R.id.btn_background_pattern).setOnClickListener(this);
		findViewById(R.id.btn_frame_size).setOnClickListener(this);
		findViewById(R.id.btn_filter).setOnClickListener(this);
		findViewById(R.id.btn_sticker).setOnClickListener(this);
		findViewById(R.id.btn_text).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.frame_gallery_btn).setOnClickListener(this);
		findViewById(R.id.bg_color_picker).setOnClickListener(this);
		findViewById(R.id.frames_selector).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_sticker_layout).setOnClickListener(this);
		findViewById(R.id.btn_back_from_sticker_layout).setOnClickListener(
				this);

		// Seek-bar progress is used directly as padding in pixels around the canvas and each slot;
		// see onProgressChanged.
		frameSizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
		frameSizeSeekBar.setOnSeekBarChangeListener(this);

		// The square area that receives background colours and patterns and that save renders into
		// a bitmap.
		this.canvasLayout = (RelativeLayout) findViewById(R.id.bgLayout);

		slotView1 = (ImageView) findViewById(R.id.image1);
		// Overrides the layout id with 1 so onTouch can map getId() to a slot number; after this,
		// a lookup by R.id.image1 no longer finds this view.
		slotView1.setId(1);
		// Each slot gets its own listener instance, so each keeps its own transform matrix and
		// gesture state.
		slotView1.setOnTouchListener(new ImageTouchListener());
		// Only layouts with grid code 2 or above have a second slot, so looking it up in grid1
		// would find nothing.
		if (gridCode == 2 || gridCode == 3 || gridCode == 4 || gridCode == 5
				|| gridCode == 6 || gridCode == 7 || gridCode == 8
				|| gridCode == 9 || gridCode == 10 || gridCode == 11
				|| gridCode == 12 || gridCode == 13 || gridCode == 14
				|| gridCode == 15 || gridCode == 16 || gridCode == 17
				|| gridCode == 18 || gridCode == 19 || gridCode == 20
				|| gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26
				|| gridCode == 27 || gridCode == 28 || gridCode == 29
				|| gridCode == 30 || gridCode == 31 || gridCode == 32
				|| gridCode == 33 || gridCode == 34 || gridCode == 35
				|| gridCode == 36 || gridCode == 37 || gridCode == 38
				|| gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44
				|| gridCode == 45) {
			slotView2 = (ImageView) findViewById(R.id.image2);
			slotView2.setId(2);
			slotView2.setOnTouchListener(new ImageTouchListener());
		}

		// A third slot exists from grid code 4 upward.
		if (gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7
				|| gridCode == 8 || gridCode == 9 || gridCode == 10
				|| gridCode == 11 || gridCode == 12 || gridCode == 13
				|| gridCode == 14 || gridCode == 15 || gridCode == 16
				|| gridCode == 17 || gridCode == 18 || gridCode == 19
				|| gridCode == 20 || gridCode == 21 || gridCode == 22
				|| gridCode == 23 || gridCode == 24 || gridCode == 25
				|| gridCode == 26 || gridCode == 27 || gridCode == 28
				|| gridCode == 29 || gridCode == 30 || gridCode == 31
				|| gridCode == 32 || gridCode == 33 || gridCode == 34
				|| gridCode == 35 || gridCode == 36 || gridCode == 37
				|| gridCode == 38 || gridCode == 39 || gridCode == 40
				|| gridCode == 41 || gridCode == 42 || gridCode == 43
				|| gridCode == 44 || gridCode == 45) {
			slotView3 = (ImageView) findViewById(R.id.image3);
			slotView3.setId(3);
			slotView3.setOnTouchListener(new ImageTouchListener());
		}

		// A fourth slot exists from grid code 8 upward.
		if (gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11
				|| gridCode == 12 || gridCode == 13 || gridCode == 14
				|| gridCode == 15 || gridCode == 16 || gridCode == 17
				|| gridCode == 18 || gridCode == 19 || gridCode == 20
				|| gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26
				|| gridCode == 27 || gridCode == 28 || gridCode == 29
				|| gridCode == 30 || gridCode == 31 || gridCode == 32
				|| gridCode == 33 || gridCode == 34 || gridCode == 35
				|| gridCode == 36 || gridCode == 37 || gridCode == 38
				|| gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44
				|| gridCode == 45) {
			slotView4 = (ImageView) findViewById(R.id.image4);
			slotView4.setId(4);
			slotView4.setOnTouchListener(new ImageTouchListener());
		}

		// A fifth slot exists from grid code 21 upward.
		if (gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24
				|| gridCode == 25 || gridCode == 26 || gridCode == 27
				|| gridCode == 28 || gridCode == 29 || gridCode == 30
				|| gridCode == 31 || gridCode == 32 || gridCode == 33
				|| gridCode == 34 || gridCode == 35 || gridCode == 36
				|| gridCode == 37 || gridCode == 38 || gridCode == 39
				|| gridCode == 40 || gridCode == 41 || gridCode == 42
				|| gridCode == 43 || gridCode == 44 || gridCode == 45) {
			slotView5 = (ImageView) findViewById(R.id.image5);
			slotView5.setId(5);
			slotView5.setOnTouchListener(new ImageTouchListener());
		}
		// All four galleries share this activity as item listener; onItemClick tells them apart by
		// currentMode, not by the parent view.
		frameGalleryView = (Gallery) findViewById(R.id.frameGallery);
		frameGalleryView.setAdapter(new FrameAdapter(this));
		frameGalleryView.setOnItemClickListener(this);

		stickerGalleryView = (Gallery) findViewById(R.id.stickerGallery);
		stickerGalleryView.setAdapter(new StickerAdapter(this));
		stickerGalleryView.setOnItemClickListener(this);

		colorGalleryView = (Gallery) findViewById(R.id.backgroundColorGallery);
		colorGalleryView.setAdapter(new ColorAdapter(this));
		colorGalleryView.setOnItemClickListener(this);

		patternGalleryView = (Gallery) findViewById(R.id.backgroundPatternGallery);
		patternGalleryView.setAdapter(new PatternAdapter(this));
		patternGalleryView.setOnItemClickListener(this);

		// Preview views for the filter panel; applyEffectPreviews fills each with a 60 x 60
		// thumbnail run through its filter.
		smoothEffectView = (ImageView) findViewById(R.id.effect_smooth);
		gammaEffectView = (ImageView) findViewById(R.id.effect_gamma);
		grayscaleEffectView = (ImageView) findViewById(R.id.effect_grayscale);
		meanRemoveEffectView = (ImageView) findViewById(R.id.effect_mean_remove);
		sepiaEffectView = (ImageView) findViewById(R.id.effect_sepia);
		sepiaBlueEffectView = (ImageView) findViewById(R.id.effect_sepia_blue);
		tintEffectView = (ImageView) findViewById(R.id.effect_tint);
		roundCornerEffectView = (ImageView) findViewById(R.id.effect_round_corner);
		embossEffectView = (ImageView) findViewById(R.id.effect_emboss);
		sheddingYellowEffectView = (ImageView) findViewById(R.id.effect_sheding_yellow);
		sheddingCyanEffectView = (ImageView) findViewById(R.id.effect_sheding_cyan);
		sepiaGreenEffectView = (ImageView) findViewById(R.id.effect_sepia_green);
		brightnessEffectView = (ImageView) findViewById(R.id.effect_brightness);
		saturationEffectView = (ImageView) findViewById(R.id.effect_saturation);
		contrastEffectView = (ImageView) findViewById(R.id.effect_contrast);
		invertEffectView = (ImageView) findViewById(R.id.effect_invert);
		sheddingGreenEffectView = (ImageView) findViewById(R.id.effect_sheding_green);
		engraveEffectView = (ImageView) findViewById(R.id.effect_engrave);
		fleaEffectView = (ImageView) findViewById(R.id.effect_flea);
		blackEffectView = (ImageView) findViewById(R.id.effect_black);
		colorDepth32EffectView = (ImageView) findViewById(R.id.effect_color_depth_32);

		// Screen size is read only to size the canvas square below.
		defaultDisplay = ((WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		// Display.getSize exists from API 13, which is the first level above HONEYCOMB_MR1; older
		// devices use the width and height getters instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			defaultDisplay.getSize(screenSize);
			this.screenWidth = screenSize.x;
			this.screenHeight = screenSize.y;
		} else {
			this.screenWidth = defaultDisplay.getWidth();
			this.screenHeight = defaultDisplay.getHeight();
		}

		// The collage canvas is a square as wide as the screen, e.g. 720 x 720 on a 720 x 1280
		// display.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.screenWidth, this.screenWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.canvasLayout.setLayoutParams(layoutParams);

		// The temp folder under external storage is created first; when storage is not mounted,
		// the scratch file falls back to the app's internal files directory.
		String storagePath = Environment.getExternalStorageDirectory().toString();
		new File(storagePath + "/" + getString(R.string.app_name) + "/temp").mkdirs();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			this.tempImageFile = new File(storagePath + "/" + getString(R.string.app_name) + "/temp/",
					"Image_1.jpg");
		} else {
			this.tempImageFile = new File(getFilesDir(), "Image_1.jpg");
		}

		// Gives the filter panel and FilterTask a source bitmap before any picture has been
		// imported.
		baseBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_image);
		
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		// The help dialog shows on the first two launches: a stored count of 0 shows it and stores
		// 1, a count of 1 shows it and stores 2, and from 2 on it is skipped.
		helpCount1 = prefs.getInt("Help1", 0);
		if (helpCount1 < 2) {
			HelpDialog h = new HelpDialog(this);
			h.setCancelable(true);
			h.show();
			helpCount1++;
			prefsEditor.putInt("Help1", helpCount1);
			prefsEditor.commit();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, and the super call also happens only
		// inside this branch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OPEN_IMAGE_CODE:
			    // from gallery
				try {
					// The picked image is first copied into tempImageFile and decoded from there,
					// the same path the camera result takes. Any failure shows a toast, and the
					// slot keeps its previous bitmap.
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							this.tempImageFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					// A file that is no image decodes to null; baseBitmap keeps the last picture.
					Bitmap pickedBitmap = BitmapLoader.decodeFile(tempImageFile.getPath());
					if (pickedBitmap == null) {
						throw new IOException("Not an image: " + data.getData());
					}
					baseBitmap = pickedBitmap;
					// The slot gets its own mutable copy, so baseBitmap can later be replaced or
					// filtered without changing the slot's stored source.
					if (selectedSlot == 1) {
						this.slot1Bitmap = this.baseBitmap.copy(
								baseBitmap.getConfig(), true);
						slotView1.setImageBitmap(this.slot1Bitmap);
					} else if (selectedSlot == 2) {
						this.slot2Bitmap = this.baseBitmap.copy(
								baseBitmap.getConfig(), true);
						slotView2.setImageBitmap(this.slot2Bitmap);
					} else if (selectedSlot == 3) {
						this.slot3Bitmap = this.baseBitmap.copy(
								baseBitmap.getConfig(), true);
						slotView3.setImageBitmap(this.slot3Bitmap);
					} else if (selectedSlot == 4) {
						this.slot4Bitmap = this.baseBitmap.copy(
								baseBitmap.getConfig(), true);
						slotView4.setImageBitmap(this.slot4Bitmap);
					} else if (selectedSlot == 5) {
						this.slot5Bitmap = this.baseBitmap.copy(
								baseBitmap.getConfig(), true);
						slotView5.setImageBitmap(this.slot5Bitmap);
					}
				} catch (Exception e) {
					Toast.makeText(this, "Picture could not be opened",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case CAPTURE_IMAGE_CODE:
			    // from camera
			    baseBitmap = BitmapLoader.decodeFile(tempImageFile.getPath());
				if (selectedSlot == 1) {
					this.slot1Bitmap = this.baseBitmap.copy(
							baseBitmap.getConfig(), true);
					slotView1.setImageBitmap(this.slot1Bitmap);
				} else if (selectedSlot == 2) {
					this.slot2Bitmap = this.baseBitmap.copy(
							baseBitmap.getConfig(), true);
					slotView2.setImageBitmap(this.slot2Bitmap);
				} else if (selectedSlot == 3) {
					this.slot3Bitmap = this.baseBitmap.copy(
							baseBitmap.getConfig(), true);
					slotView3.setImageBitmap(this.slot3Bitmap);
				} else if (selectedSlot == 4) {
					this.slot4Bitmap = this.baseBitmap.copy(
							baseBitmap.getConfig(), true);
					slotView4.setImageBitmap(this.slot4Bitmap);
				} else if (selectedSlot == 5) {
					this.slot5Bitmap = this.baseBitmap.copy(
							baseBitmap.getConfig(), true);
					slotView5.setImageBitmap(this.slot5Bitmap);
				}
				break;
			case OPEN_TEXT_CODE:
				try {
					// TextDialog returns the text, an asset path for the typeface under
					// "textTypeface", and a colour int under "textColor".
					this.overlayText = data.getStringExtra("text");
					int textLength = this.overlayText.length();
					Typeface typeface = Typeface.createFromAsset(getAssets(),
							data.getExtras().getString("textTypeface"));
					Paint paint = new Paint();
					// Text is drawn at a fixed 70 px size, and that same 70 also sets the bitmap
					// width per character below.
					paint.setTextSize(70.0F);
					paint.setColor(data.getExtras().getInt("textColor"));
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setTypeface(typeface);
					// Baseline is the ascent distance rounded to whole pixels; for an ascent of
					// -65.2 it becomes (int)(65.2 + 0.5) = 65, so the glyph tops start at the
					// bitmap's top edge.
					float baseline = (int) (-paint.ascent() + 0.5F);
					// The bitmap is 70 px per character by 150 px, so "hello" gives 350 x 150;
					// ARGB_8888 keeps the area around the glyphs transparent on the sticker layer.
					Bitmap textBitmap = Bitmap.createBitmap(textLength * 70,
							150, Bitmap.Config.ARGB_8888);
					new Canvas(textBitmap).drawText(this.overlayText, 0.0F,
							baseline, paint);
					addSticker(textBitmap);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// copy
	private static void copyStream(InputStream input, OutputStream output)
	throws IOException {
		// Copies in 1 KB chunks until read returns -1; both streams stay open, and the caller
		// closes them.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad view may be absent, so each lifecycle hook checks it before forwarding resume,
		// pause or destroy.
		if (adManager.adView != null) {
			adManager.adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adManager.adView != null) {
			adManager.adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if (adManager.adView != null) {
			adManager.adView.destroy();
		}
		// Stops the shake listener if the frame panel left it running, so it does not call back
		// into a destroyed activity.
		if (ShakeDetector.isListening()) {
			ShakeDetector.stopListening();
		}
		// release the photos only when the activity is really gone
		recycleBitmaps();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_frame:
			// Every panel button first calls resetButtonStates, so that only one panel is visible
			// and only one button shows its hover image.
			resetButtonStates();
			findViewById(R.id.frameGalleryLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_frame).setBackgroundResource(R.drawable.frame_btn_hover);

			// Mode 1 makes frame-gallery clicks call setFrameBackground, and shakes pick a random
			// frame while this panel is open.
			currentMode = 1;
			
			//shake detect
			if (ShakeDetector.isSupported(this)) {
				ShakeDetector.startListening(this);
			}
			findViewById(R.id.shakeHelp).setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_fadeout);
			findViewById(R.id.shakeHelp).startAnimation(animation);

			// The hint starts its fade-out animation and is removed from the layout 1000 ms later,
			// so it no longer takes space once the fade has run.
			Handler handler = new Handler();
			final Runnable r = new Runnable() {
				public void run() {
					findViewById(R.id.shakeHelp).setVisibility(View.GONE);

				}
			};
			handler.postDelayed(r, 1000);

			break;
		case R.id.btn_frame_size:
			resetButtonStates();
			// Changes no mode; it only reveals the seek bar that onProgressChanged reacts to.
			findViewById(R.id.seekbarLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_frame_size).setBackgroundResource(
					R.drawable.resize_btn_hover);
			break;
		case R.id.btn_filter:
			resetButtonStates();
			findViewById(R.id.btn_filter).setBackgroundResource(
					R.drawable.filter_btn_hover_new);
			// Previews start from the default image; once a slot is touched in mode 13, onTouch
			// rebuilds them from that slot's copy whenever the detector reports the touch as
			// handled.
			Bitmap defaultBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.default_image);
			applyEffectPreviews(defaultBitmap);
			findViewById(R.id.filter_Layout).setVisibility(View.VISIBLE);
			// Mode 13 makes slot touches copy the touched slot into baseBitmap, which FilterTask
			// then filters.
			currentMode = 13;
			// Same two-showing rule as the launch help, counted separately under "Help2".
			helpCount2 = prefs.getInt("Help2", 0);
			if (helpCount2 < 2) {
				filter h = new filter(this);
				h.setCancelable(true);
				h.show();
				helpCount2++;
				prefsEditor.putInt("Help2", helpCount2);
				prefsEditor.commit();
			}
			break;
		case R.id.btn_sticker_layout:
			// Switches to the sticker bar: the sticker view is shown and enabled, and the main bar
			// is hidden.
			currentMode = 5;
			resetButtonStates();
			photoSortrView.setVisibility(View.VISIBLE);
			photoSortrView.setEnabled(true);
			findViewById(R.id.mainbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.stickerbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.stickerbtnLayout).startAnimation(slideUpAnimation);
			break;
		case R.id.btn_back_from_sticker_layout:
			// Returns to the main bar but leaves the sticker view visible; only onBackPressed
			// hides it.
			resetButtonStates();
			currentMode = 0;
			findViewById(R.id.stickerbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.mainbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.mainbtnLayout).startAnimation(slideUpAnimation);
			break;
		case R.id.btn_sticker:
			resetButtonStates();
			findViewById(R.id.stickerGalleryLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_sticker).setBackgroundResource(
					R.drawable.sticker_btn_hover);
			// Mode 2 makes sticker-gallery clicks add a sticker layer; this help is counted under
			// "Help3".
			currentMode = 2;
			helpCount3 = prefs.getInt("Help3", 0);
			if (helpCount3 < 2) {
				sticker h = new sticker(this);
				h.setCancelable(true);
				h.show();
				helpCount3++;
				prefsEditor.putInt("Help3", helpCount3);
				prefsEditor.commit();
			}
			break;
		case R.id.frame_gallery_btn:
			// This button and the two below only toggle the frame options layout; they do not
			// change currentMode.
			findViewById(R.id.frames_multi_option_layout).setVisibility(View.VISIBLE);
			break;
		case R.id.frames_selector:
			findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);
			break;
		case R.id.bg_color_picker:
			// The colour picker opens preset to blue; only OK applies the chosen colour to the
			// canvas, and cancelling changes nothing.
			findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);

			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this,
					Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {

				@Override
				public void onOk(AmbilWarnaDialog dialog,
						final int color) {
					canvasLayout.setBackgroundColor(color);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dialog.show();
			break;

		case R.id.btn_text:
			resetButtonStates();
			findViewById(R.id.btn_text).setBackgroundResource(
					R.drawable.text_btn_hover);
			// The entered text comes back through onActivityResult with OPEN_TEXT_CODE and is
			// turned into a sticker there.
			this.startActivityForResult(
					new Intent(this, TextDialog.class), OPEN_TEXT_CODE);
			this.helper.show();
			break;
		case R.id.btn_background_color:
			resetButtonStates();
			currentMode = 3;
			findViewById(R.id.btn_background_color).setBackgroundResource(
					R.drawable.btn_bg_color_hover);
			findViewById(R.id.backgroundColorGalleryLayout)
			.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_background_pattern:
			resetButtonStates();
			currentMode = 4;
			findViewById(R.id.btn_background_pattern).setBackgroundResource(
					R.drawable.btn_bg_pattern_hover);
			findViewById(R.id.backgroundPatternGalleryLayout).setVisibility(
					View.VISIBLE);
			break;
		case R.id.btn_back:
			// finish only schedules the close, so the popup helper is still shown after it.
			finish();
			this.helper.show();
			break;
			
		case R.id.btn_save:
			// Saving renders the canvas through its drawing cache, writes a JPEG at quality 90 to
			// tempImageFile, then copies that file to a numbered output file.
			canvasLayout.setDrawingCacheEnabled(true);
			int mW = canvasLayout.getMeasuredWidth();
			int mH = canvasLayout.getMeasuredHeight();
			// Lays the canvas out at the origin with its measured size before capture, so the
			// cache holds the whole square; the layout params are applied again further down to
			// centre it once more.
			canvasLayout.layout(0, 0, mW, mH);
			final Bitmap cache = canvasLayout.getDrawingCache(true);
			try {
				FileOutputStream newOut = new FileOutputStream(tempImageFile);
				cache.compress(Bitmap.CompressFormat.JPEG, 90, newOut);
				newOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//count image
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The counter lives in preferences, so names keep rising across launches: the third
			// save overall is named collage_mania_3.png.
			int imageCount = sharedPreferences.getInt("count", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("count", ++imageCount);
			editor.commit();
			String storagePath = Environment.getExternalStorageDirectory().toString();
			new File(storagePath + "/" + getString(R.string.app_name)).mkdir();

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				savedImageFile = new File(storagePath + "/" + getString(R.string.app_name) + "/collage_mania_" + imageCount + ".png");
				FileOutputStream out;
				try {
					out = new FileOutputStream(savedImageFile);
					out.close();
				} catch (IOException e1) {

					e1.printStackTrace();
				}

			} else {
				// Without external storage the output has one fixed name in the internal files
				// directory, so each save replaces the previous one there.
				savedImageFile = new File(getFilesDir(), "collage_mania_");
			}

			try {
				copyFile(tempImageFile, savedImageFile);
			} catch (IOException e1) {

				e1.printStackTrace();
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					this.screenWidth, this.screenWidth);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			this.canvasLayout.setLayoutParams(layoutParams);
			// Turns the cache off once the bytes are on disk; resetButtonStates also turns it off
			// before any panel opens.
			canvasLayout.setDrawingCacheEnabled(false);
			Toast.makeText(this, "Save to : " + storagePath,
					Toast.LENGTH_SHORT).show();

			try {
				// The media scanner indexes the new file, and its completion callback does
				// nothing; any exception from the scan or the broadcast is only logged.
				MediaScannerConnection.scanFile(this,
						new String[] { savedImageFile.getPath() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				Log.i("MainActivity", "error" + e);
			}
			this.helper.show();
			break;
		case R.id.btn_share:
			// Shares the file from the most recent save in this instance as a file URI through the
			// system chooser.
			if (savedImageFile != null) {
				Uri imageUri = Uri.fromFile(savedImageFile);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(Intent.createChooser(shareIntent, "Share image using"));
			}else {
				Toast.makeText(this, "Save image first",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.fromgallery:
			// Handles the picker dialog's gallery button, which onLongPress wired to this
			// activity; the result returns with OPEN_IMAGE_CODE.
			imagePickerDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, OPEN_IMAGE_CODE);
			break;

		case R.id.fromcamera:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// With storage mounted the camera writes straight to tempImageFile; otherwise the
				// output goes to InternalStorageProvider's content URI.
				cameraUri = null;
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					this.cameraUri = Uri.fromFile(this.tempImageFile);
				} else {
					this.cameraUri = InternalStorageProvider.CONTENT_URI;
				}
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				cameraIntent.putExtra("return-data", true);
				startActivityForResult(cameraIntent, CAPTURE_IMAGE_CODE);
			} catch (ActivityNotFoundException e) {
			}
			this.imagePickerDialog.dismiss();
			break;


		default:
			break;
		}
	}
	
	// reset buttons
	private void resetButtonStates() {
		// Called before any panel opens: it disables the canvas drawing cache, restores every
		// toolbar button's normal image, hides every panel, and stops shake listening, so shaking
		// works only while the frame panel is open.
		canvasLayout.setDrawingCacheEnabled(false);
		findViewById(R.id.btn_frame).setBackgroundResource(
				R.drawable.frame_btn_normal);
		findViewById(R.id.btn_frame_size).setBackgroundResource(
				R.drawable.resize_btn_normal);
		findViewById(R.id.btn_filter).setBackgroundResource(
				R.drawable.filter_btn_normal);
		findViewById(R.id.btn_sticker).setBackgroundResource(
				R.drawable.sticker_btn_normal);
		findViewById(R.id.btn_text).setBackgroundResource(
				R.drawable.text_btn_normal);
		findViewById(R.id.seekbarLayout).setVisibility(View.GONE);
		findViewById(R.id.stickerGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.frameGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.filter_Layout).setVisibility(View.GONE);
		findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);
		findViewById(R.id.stickerSeekbarLayout).setVisibility(View.GONE);
		findViewById(R.id.backgroundColorGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.backgroundPatternGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.btn_background_pattern).setBackgroundResource(R.drawable.btn_bg_pattern_normal);
		findViewById(R.id.btn_background_color).setBackgroundResource(R.drawable.btn_bg_color_normal);
		if (ShakeDetector.isListening()) {
			ShakeDetector.stopListening();
		}
	}

	// copy
	private static void copyFile(File source, File dest) throws IOException {
		InputStream is = new FileInputStream(source);
		OutputStream os = new FileOutputStream(dest);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks until read returns a non-positive count; both files are closed
		// only after the loop finishes.
		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
		is.close();
		os.close();
	}
	
	/**
	 * Claims double taps and confirmed single taps; a long press opens the picker for the slot
	 * whose touch reached the detector.
	 */
	private final class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		public final boolean onDoubleTap(MotionEvent event) {
			return true;
		}

		public final boolean onSingleTapConfirmed(MotionEvent event) {
			return true;
		}

		public final void onLongPress(MotionEvent event) {
			// A new dialog is built on each long press, and its two buttons are wired to the
			// activity's onClick, which handles the fromgallery and fromcamera cases.
			MainActivity.this.imagePickerDialog = new Dialog(
					MainActivity.this);
			imagePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			imagePickerDialog
			.setContentView(R.layout.imagepicker_dialog);
			fromGalleryButton = (ImageButton) MainActivity.this.imagePickerDialog
					.findViewById(R.id.fromgallery);
			fromCameraButton = (ImageButton) MainActivity.this.imagePickerDialog
					.findViewById(R.id.fromcamera);
			fromCameraButton.setOnClickListener(MainActivity.this);
			fromGalleryButton.setOnClickListener(MainActivity.this);
			MainActivity.this.imagePickerDialog.show();
		}
	}

	/**
	 * Detect touch events on a photo slot ImageView: drag, zoom and rotate
	 * 
	 */
	final class ImageTouchListener implements View.OnTouchListener {
		/**
		 * matrix is the slot's current transform, and savedMatrix is a snapshot taken when a
		 * gesture starts; each move rebuilds matrix from the snapshot, so deltas do not compound.
		 */
		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();
		static final int NONE = 0;
		static final int DRAG = 1;
		static final int ZOOM = 2;
		int touchMode = NONE;
		/**
		 * startPoint is where a drag began; mid is the two-finger midpoint that scaling pivots on.
		 */
		PointF startPoint = new PointF();
		PointF mid = new PointF();
		/**
		 * oldDist and angle hold the finger spacing and the angle at the moment the second finger
		 * went down.
		 */
		float oldDist = 1f;
		private float angle;
		ImageView targetView;

		@Override
		public final boolean onTouch(View targetView, MotionEvent event) {
			// Every touch event first records which slot it hit, so later imports and filter
			// results target this slot.
			touchedViewId = targetView.getId();
			this.targetView = (ImageView) targetView;
			if (touchedViewId == 1) {
				selectedSlot = 1;
			} else if (touchedViewId == 2) {
				selectedSlot = 2;
			} else if (touchedViewId == 3) {
				selectedSlot = 3;
			} else if (touchedViewId == 4) {
				selectedSlot = 4;
			} else if (touchedViewId == 5) {
				selectedSlot = 5;
			}
			// In filter mode the touched slot's stored source is copied into baseBitmap, so the
			// previews and FilterTask work on this slot's image.
			if (currentMode  == 13) {
				if (touchedViewId == 1) {
					baseBitmap = slot1Bitmap.copy(
							slot1Bitmap.getConfig(), true);
				} else if (touchedViewId == 2) {
					baseBitmap = slot2Bitmap.copy(
							slot2Bitmap.getConfig(), true);
				} else if (touchedViewId == 3) {
					baseBitmap = slot3Bitmap.copy(
							slot3Bitmap.getConfig(), true);
				} else if (touchedViewId == 4) {
					baseBitmap = slot4Bitmap.copy(
							slot4Bitmap.getConfig(), true);
				} else if (touchedViewId == 5) {
					baseBitmap = slot5Bitmap.copy(
							slot5Bitmap.getConfig(), true);
				}
			}
			// The detector sees every event so it can recognise a long press; the handled result
			// only decides whether the previews are refreshed.
			touchConsumed = gestureDetector.onTouchEvent(event);
			if (touchConsumed) {
				applyEffectPreviews(baseBitmap);
			}
			// ACTION_MASK removes the pointer-index bits, so the pointer cases below match
			// whichever extra finger moved.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_1_UP:
			case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture; the finger still down does not drag until a
				// new ACTION_DOWN arrives.
				touchMode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_1_DOWN:
				// The second finger's arrival records the starting angle, spacing, matrix and
				// midpoint that each following move is measured against.
				angle = getRotationAngle(event);
				oldDist = getFingerSpacing(event);
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				touchMode = ZOOM;
				break;
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = DRAG;
				
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag moves by the offset from the touch-down point: going from (100, 100) to
				// (130, 90) translates the saved matrix by (30, -10).
				if (touchMode == DRAG) {

					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);
				} else if (touchMode == ZOOM) {

					float newDist = getFingerSpacing(event);
					matrix.set(savedMatrix);
					// Spacings of 10 px or less skip scaling to avoid extreme ratios; otherwise,
					// with oldDist 200 and newDist 300, the image scales by 1.5 around the
					// midpoint.
					if (newDist > 10f) {
						float scale = (newDist / oldDist);
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
					// Rotation is the change in finger angle since the second finger went down,
					// applied around the view's centre rather than around the finger midpoint.
					float currentAngle = getRotationAngle(event);
					float angleDelta = currentAngle - this.angle;
					matrix.postRotate(angleDelta,
							this.targetView.getMeasuredWidth() / 2,
							this.targetView.getMeasuredHeight() / 2);
				}

				break;
			}

			// The matrix is reapplied on every event; ImageView uses it only when its scale type
			// is MATRIX.
			this.targetView.setImageMatrix(matrix);
			return true;
		}

		/**
		 * Determine the space between the first two fingers
		 */
		private float getFingerSpacing(MotionEvent event) {
			// Straight-line distance between pointers 0 and 1: fingers at (0, 0) and (3, 4) give
			// 5.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * determine rotation angle of first two fingers
		 */
		private float getRotationAngle(MotionEvent event) {
			// Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180;
			// fingers at (0, 0) and (10, 10) give atan2(-10, -10), which is -135.
			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(delta_y, delta_x);
			return (float) Math.toDegrees(radians);
		}
	}

	
	private void addSticker(Bitmap bitmap) {
		// Appends the layer, hands the complete list to PhotoSortrView again, and invalidates the
		// view so it redraws with the new layer.
		stickerLayers.add(new BitmapSticker(bitmap));
		photoSortrView.loadImages(activeInstance, stickerLayers);
		photoSortrView.invalidate();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		// The D-pad centre key goes to the sticker view; every other key gets the default
		// handling.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			photoSortrView.handleCenterKey();
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The same position indexes a different array depending on the open panel; in modes 0, 5
		// and 13 a gallery click does nothing.
		if (this.currentMode == 1) {
			setFrameBackground(position);
		} else if (this.currentMode == 2) {
			addSticker(BitmapFactory.decodeResource(
					getResources(), this.stickerIds[position]));
		}else if (this.currentMode == 3) {
			canvasLayout.setBackgroundResource(this.colorIds[position]);
		}else if (this.currentMode == 4) {
			canvasLayout.setBackgroundResource(this.patternIds[position]);
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Progress is used as pixels of padding on all four sides, so progress 12 leaves a 12 px
		// border around the canvas and around each slot's margin layout.
		findViewById(R.id.MarginLayout1).setPadding(progress, progress,
				progress, progress);
		findViewById(R.id.ExtraPaddingLayout).setPadding(progress, progress,
				progress, progress);

		// Each slot's margin layout exists under the same grid-code ranges as its slot view in
		// onCreate, so the two sets of checks must change together.
		if (gridCode == 2 || gridCode == 3 || gridCode == 4 || gridCode == 5
				|| gridCode == 6 || gridCode == 7 || gridCode == 8
				|| gridCode == 9 || gridCode == 10 || gridCode == 11
				|| gridCode == 12 || gridCode == 13 || gridCode == 14
				|| gridCode == 15 || gridCode == 16 || gridCode == 17
				|| gridCode == 18 || gridCode == 19 || gridCode == 20
				|| gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26
				|| gridCode == 27 || gridCode == 28 || gridCode == 29
				|| gridCode == 30 || gridCode == 31 || gridCode == 32
				|| gridCode == 33 || gridCode == 34 || gridCode == 35
				|| gridCode == 36 || gridCode == 37 || gridCode == 38
				|| gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44
				|| gridCode == 45) {
			findViewById(R.id.MarginLayout2).setPadding(progress, progress,
					progress, progress);
		}

		if (gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7
				|| gridCode == 8 || gridCode == 9 || gridCode == 10
				|| gridCode == 11 || gridCode == 12 || gridCode == 13
				|| gridCode == 14 || gridCode == 15 || gridCode == 16
				|| gridCode == 17 || gridCode == 18 || gridCode == 19
				|| gridCode == 20 || gridCode == 21 || gridCode == 22
				|| gridCode == 23 || gridCode == 24 || gridCode == 25
				|| gridCode == 26 || gridCode == 27 || gridCode == 28
				|| gridCode == 29 || gridCode == 30 || gridCode == 31
				|| gridCode == 32 || gridCode == 33 || gridCode == 34
				|| gridCode == 35 || gridCode == 36 || gridCode == 37
				|| gridCode == 38 || gridCode == 39 || gridCode == 40
				|| gridCode == 41 || gridCode == 42 || gridCode == 43
				|| gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout3).setPadding(progress, progress,
					progress, progress);
		}

		if (gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11
				|| gridCode == 12 || gridCode == 13 || gridCode == 14
				|| gridCode == 15 || gridCode == 16 || gridCode == 17
				|| gridCode == 18 || gridCode == 19 || gridCode == 20
				|| gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26
				|| gridCode == 27 || gridCode == 28 || gridCode == 29
				|| gridCode == 30 || gridCode == 31 || gridCode == 32
				|| gridCode == 33 || gridCode == 34 || gridCode == 35
				|| gridCode == 36 || gridCode == 37 || gridCode == 38
				|| gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44
				|| gridCode == 45) {
			findViewById(R.id.MarginLayout4).setPadding(progress, progress,
					progress, progress);
		}

		if (gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24
				|| gridCode == 25 || gridCode == 26 || gridCode == 27
				|| gridCode == 28 || gridCode == 29 || gridCode == 30
				|| gridCode == 31 || gridCode == 32 || gridCode == 33
				|| gridCode == 34 || gridCode == 35 || gridCode == 36
				|| gridCode == 37 || gridCode == 38 || gridCode == 39
				|| gridCode == 40 || gridCode == 41 || gridCode == 42
				|| gridCode == 43 || gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout5).setPadding(progress, progress,
					progress, progress);
		}
	}
	
	public void buttonClicked(View v) {
		// Each call starts a new task for the clicked effect view, which filters the current
		// baseBitmap.
		new FilterTask(v).execute();
	}

	/**
	 * Shows a cancelable progress dialog, runs the chosen filter on baseBitmap off the main
	 * thread, then puts the result into the selected slot's view.
	 */
	private final class FilterTask extends AsyncTask {
		View targetView;
		private ProgressDialog progressDialog;

		Bitmap resultBitmap;

		public FilterTask(View v) {
			this.targetView = v;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling the dialog only closes it; the background filter keeps running, and its
			// result is still applied.
			progressDialog = ProgressDialog.show(MainActivity.this, "",
					"please wait..", true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.cancel();
						}
					});
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The effect is chosen by the clicked view's id; an id that matches no branch leaves
			// resultBitmap null.
			if (targetView.getId() == R.id.effect_black) {
				resultBitmap = ImageFilters.applyBlack(baseBitmap);
			} else if (targetView.getId() == R.id.effect_sheding_yellow) {
				resultBitmap = ImageFilters.applyShading(baseBitmap, Color.YELLOW);

			} else if (targetView.getId() == R.id.effect_sheding_cyan) {
				resultBitmap = ImageFilters.applyShading(baseBitmap, Color.CYAN);

			} else if (targetView.getId() == R.id.effect_sepia_green) {
				// Each sepia variant passes its own three factors; the preview in
				// applyEffectPreviews uses the same values, so a preview and its full-size result
				// should stay in step.
				resultBitmap = ImageFilters.applySepiaToning(baseBitmap, 0.88, 2.45, 1.43);
			} else if (targetView.getId() == R.id.effect_contrast) {
				resultBitmap = ImageFilters.applyContrast(baseBitmap);
			} else if (targetView.getId() == R.id.effect_sepia_green) {
				resultBitmap = ImageFilters.applySepiaToning(baseBitmap, 0.88, 2.45, 1.43);

			} else if (targetView.getId() == R.id.effect_sheding_cyan) {
				resultBitmap = ImageFilters.applyShading(baseBitmap, Color.CYAN);

			} else if (targetView.getId() == R.id.effect_sheding_yellow) {
				resultBitmap = ImageFilters.applyShading(baseBitmap, Color.YELLOW);

			} else if (targetView.getId() == R.id.effect_brightness) {
				resultBitmap = ImageFilters.applyBrightness(baseBitmap);
			} else if (targetView.getId() == R.id.effect_color_depth_32) {
				resultBitmap = ImageFilters.applyColorDepth(baseBitmap);
			} else if (targetView.getId() == R.id.effect_emboss) {
				resultBitmap = ImageFilters.applyEmboss(baseBitmap);
			} else if (targetView.getId() == R.id.effect_engrave) {
				resultBitmap = ImageFilters.applyEngrave(baseBitmap);
			} else if (targetView.getId() == R.id.effect_flea) {
				resultBitmap = ImageFilters.applyFlea(baseBitmap);
			} else if (targetView.getId() == R.id.effect_gamma) {
				resultBitmap = ImageFilters.applyGamma(baseBitmap);
			} else if (targetView.getId() == R.id.effect_grayscale) {
				resultBitmap = ImageFilters.applyGrayscale(baseBitmap);
			} else if (targetView.getId() == R.id.effect_invert) {
				resultBitmap = ImageFilters.applyInvert(baseBitmap);
			} else if (targetView.getId() == R.id.effect_mean_remove) {
				resultBitmap = ImageFilters.applyMeanRemoval(baseBitmap);
			} else if (targetView.getId() == R.id.effect_round_corner) {
				resultBitmap = ImageFilters.applyRoundCorner(baseBitmap);
			} else if (targetView.getId() == R.id.effect_saturation) {
				resultBitmap = ImageFilters.applySaturation(baseBitmap);
			} else if (targetView.getId() == R.id.effect_sepia) {
				resultBitmap = ImageFilters.applySepiaToning(baseBitmap, 1.5, 0.6, 0.12);
			} else if (targetView.getId() == R.id.effect_sepia_blue) {
				resultBitmap = ImageFilters.applySepiaToning(baseBitmap, 1.2, 0.87, 2.1);
			} else if (targetView.getId() == R.id.effect_smooth) {
				resultBitmap = ImageFilters.applySmooth(baseBitmap);
			} else if (targetView.getId() == R.id.effect_sheding_green) {
				resultBitmap = ImageFilters.applyShading(baseBitmap, Color.GREEN);

			} else if (targetView.getId() == R.id.effect_tint) {
				resultBitmap = ImageFilters.applyTint(baseBitmap);

			}
			return resultBitmap;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Bitmap bitmap = (Bitmap) result;
			// The dialog may already have been cancelled by the user, so it is closed only if it
			// is still showing.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			try {
				// The result replaces only the slot view's image; the slot's stored bitmap keeps
				// the unfiltered picture.
				if (selectedSlot == 1) {
					slotView1.setImageBitmap(bitmap);
				} else if (selectedSlot == 2) {
					slotView2.setImageBitmap(bitmap);
				} else if (selectedSlot == 3) {
					slotView3.setImageBitmap(bitmap);
				} else if (selectedSlot == 4) {
					slotView4.setImageBitmap(bitmap);
				} else if (selectedSlot == 5) {
					slotView5.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void applyEffectPreviews(Bitmap bitmap) {
		// extractThumbnail scales and centre-crops the source to exactly 60 x 60, so every preview
		// has the same size whatever the slot's shape.
		Bitmap effectBitmap = ThumbnailUtils.extractThumbnail(bitmap, 60, 60);
		// All 21 previews are filtered from the same thumbnail, which is recycled once the last
		// one has been drawn from it.
		smoothEffectView.setImageBitmap(ImageFilters.applySmooth(effectBitmap));
		gammaEffectView.setImageBitmap(ImageFilters.applyGamma(effectBitmap));
		grayscaleEffectView.setImageBitmap(ImageFilters.applyGrayscale(effectBitmap));
		meanRemoveEffectView.setImageBitmap(ImageFilters.applyMeanRemoval(effectBitmap));
		sepiaEffectView.setImageBitmap(ImageFilters.applySepiaToning(effectBitmap, 1.5, 0.6, 0.12));
		sepiaBlueEffectView.setImageBitmap(ImageFilters.applySepiaToning(effectBitmap, 1.2, 0.87,	2.1));
		tintEffectView.setImageBitmap(ImageFilters.applyTint(effectBitmap));
		roundCornerEffectView.setImageBitmap(ImageFilters.applyRoundCorner(effectBitmap));
		embossEffectView.setImageBitmap(ImageFilters.applyEmboss(effectBitmap));
		sheddingYellowEffectView.setImageBitmap(ImageFilters.applyShading(effectBitmap, Color.YELLOW));
		sheddingCyanEffectView.setImageBitmap(ImageFilters.applyShading(effectBitmap, Color.CYAN));
		sepiaGreenEffectView.setImageBitmap(ImageFilters.applySepiaToning(effectBitmap, 0.88, 2.45, 1.43));
		brightnessEffectView.setImageBitmap(ImageFilters.applyBrightness(effectBitmap));
		saturationEffectView.setImageBitmap(ImageFilters.applySaturation(effectBitmap));
		contrastEffectView.setImageBitmap(ImageFilters.applyContrast(effectBitmap));
		invertEffectView.setImageBitmap(ImageFilters.applyInvert(effectBitmap));
		sheddingGreenEffectView.setImageBitmap(ImageFilters.applyShading(effectBitmap, Color.GREEN));
		engraveEffectView.setImageBitmap(ImageFilters.applyEngrave(effectBitmap));
		fleaEffectView.setImageBitmap(ImageFilters.applyFlea(effectBitmap));
		blackEffectView.setImageBitmap(ImageFilters.applyBlack(effectBitmap));
		colorDepth32EffectView.setImageBitmap(ImageFilters.applyColorDepth(effectBitmap));
		effectBitmap.recycle();
	}
	
	@Override
	public final void onShake() {
		Random random = new Random();
		// nextInt(45) yields 0 to 44, so a shake picks among all 45 frames; the phone then
		// vibrates for 100 ms.
		setFrameBackground(random.nextInt(45));
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}
	
	private void setFrameBackground(int position) {
		// The frame drawable and a matching canvas colour are set together by position; a position
		// outside 0 to 44 fails at the array access before the switch is reached.
		findViewById(R.id.frameLayout).setBackgroundResource(this.frameIds[position]);
		switch (position) {
		case 0:
			canvasLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			canvasLayout.setBackgroundColor(Color.parseColor("#7F7D72"));
			break;
		case 2:
			canvasLayout.setBackgroundColor(Color.parseColor("#E8E7E7"));
			break;
		case 3:
			canvasLayout.setBackgroundColor(Color.parseColor("#EEF037"));
			break;
		case 4:
			canvasLayout.setBackgroundColor(Color.parseColor("#F70D65"));
			break;
		case 5:
			canvasLayout.setBackgroundColor(Color.parseColor("#71401F"));
			break;
		case 6:
			canvasLayout.setBackgroundColor(Color.parseColor("#633914"));
			break;
		case 7:
			canvasLayout.setBackgroundColor(Color.parseColor("#1C170C"));
			break;
		case 8:
			canvasLayout.setBackgroundColor(Color.parseColor("#42784C"));
			break;
		case 9:
			canvasLayout.setBackgroundColor(Color.parseColor("#24D567"));
			break;
		case 10:
			canvasLayout.setBackgroundColor(Color.parseColor("#3D4440"));
			break;
		case 11:
			canvasLayout.setBackgroundColor(Color.parseColor("#C42087"));
			break;
		case 12:
			canvasLayout.setBackgroundColor(Color.parseColor("#484799"));
			break;
		case 13:
			canvasLayout.setBackgroundColor(Color.parseColor("#8B2532"));
			break;
		case 14:
			canvasLayout.setBackgroundColor(Color.parseColor("#572A25"));
			break;
		case 15:
			canvasLayout.setBackgroundColor(Color.parseColor("#3E1D1C"));
			break;
		case 16:
			canvasLayout.setBackgroundColor(Color.parseColor("#15170B"));
			break;
		case 17:
			canvasLayout.setBackgroundColor(Color.parseColor("#200F12"));
			break;
		case 18:
			canvasLayout.setBackgroundColor(Color.parseColor("#707070"));
			break;
		case 19:
			canvasLayout.setBackgroundColor(Color.parseColor("#5D3920"));
			break;
		case 20:
			canvasLayout.setBackgroundColor(Color.parseColor("#288D84"));
			break;
		case 21:
			canvasLayout.setBackgroundColor(Color.parseColor("#0F0F1C"));
			break;
		case 22:
			canvasLayout.setBackgroundColor(Color.parseColor("#3B303F"));
			break;
		case 23:
			canvasLayout.setBackgroundColor(Color.parseColor("#273C52"));
			break;
		case 24:
			canvasLayout.setBackgroundColor(Color.parseColor("#1A362A"));
			break;
		case 25:
			canvasLayout.setBackgroundColor(Color.parseColor("#5B5958"));
			break;
		case 26:
			canvasLayout.setBackgroundColor(Color.parseColor("#1E1E63"));
			break;
		case 27:
			canvasLayout.setBackgroundColor(Color.parseColor("#5C4227"));
			break;
		case 28:
			canvasLayout.setBackgroundColor(Color.parseColor("#181818"));
			break;
		case 29:
			canvasLayout.setBackgroundColor(Color.parseColor("#77411C"));
			break;
		case 30:
			canvasLayout.setBackgroundColor(Color.parseColor("#6E6D6D"));
			break;
		case 31:
			canvasLayout.setBackgroundColor(Color.parseColor("#774A1C"));
			break;
		case 32:
			canvasLayout.setBackgroundColor(Color.parseColor("#514E4A"));
			break;
		case 33:
			canvasLayout.setBackgroundColor(Color.parseColor("#282746"));
			break;
		case 34:
			canvasLayout.setBackgroundColor(Color.parseColor("#464549"));
			break;
		case 35:
			canvasLayout.setBackgroundColor(Color.parseColor("#2D291C"));
			break;
		case 36:
			canvasLayout.setBackgroundColor(Color.parseColor("#EBF90A"));
			break;
		case 37:
			canvasLayout.setBackgroundColor(Color.parseColor("#9D1A1A"));
			break;
		case 38:
			canvasLayout.setBackgroundColor(Color.parseColor("#91160F"));
			break;
		case 39:
			canvasLayout.setBackgroundColor(Color.parseColor("#A87C20"));
			break;
		case 40:
			canvasLayout.setBackgroundColor(Color.parseColor("#E2A60F"));
			break;
		case 41:
			canvasLayout.setBackgroundColor(Color.parseColor("#DAD7D7"));
			break;
		case 42:
			canvasLayout.setBackgroundColor(Color.parseColor("#8E0101"));
			break;
		case 43:
			canvasLayout.setBackgroundColor(Color.parseColor("#E48798"));
			break;
		case 44:
			canvasLayout.setBackgroundColor(Color.parseColor("#1272B5"));
			break;

		default:
			break;
		}
	}
	
	private void recycleBitmaps(){
		// Called only from onDestroy, because afterwards these bitmaps cannot be drawn. All six
		// are recycled, even for slots the layout lacks.
		baseBitmap.recycle();
		slot1Bitmap.recycle();
		slot2Bitmap.recycle();
		slot3Bitmap.recycle();
		slot4Bitmap.recycle();
		slot5Bitmap.recycle();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    // Shake detection is stopped whenever the activity leaves the screen, not only on destroy.
	    if (ShakeDetector.isListening()) {
          ShakeDetector.stopListening();
        }
	}
	
	@Override
	public void onBackPressed() {
		// In the sticker modes, back only closes the sticker bar and hides the sticker view
		// instead of leaving; the Stickers button shows the view again.
		if (currentMode == 2 || currentMode == 5) {
			currentMode = 0;
			resetButtonStates();
			photoSortrView.setVisibility(View.GONE);
			photoSortrView.setEnabled(false);
			findViewById(R.id.mainbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.stickerbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.mainbtnLayout).startAnimation(slideUpAnimation);
		} else {
			// backPressedOnce starts true. The first back press here shows the exit dialog or
			// toast and clears the flag; the next one leaves.
			if (backPressedOnce) {
				backPressedOnce = false;
				// "Count" is incremented in preferences on every first back press.
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				int adsCounter = sharedPreferences.getInt("Count", 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("Count", ++adsCounter);
				editor.commit();
				// The exit dialog appears unless the "flage" preference is true, in which case a
				// toast asks for a second press instead.
				Boolean remove_ads = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("flage", false);
				if (adsCounter % 1 == 0 && remove_ads == false) {
					exitDialog d = new exitDialog(this);
					d.show();
				} else {
					Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
				}
			} else {
				// The second press resets the flag, lets the default handling finish the activity,
				// and then shows the popup helper.
				backPressedOnce = true;
				super.onBackPressed();
				this.helper.show();
			}
		}
	}
	
	/** Shows one gallery's drawables; the four galleries differ only in their array. */
	private class ResourceAdapter extends BaseAdapter {
		/**
		 * Holds the context used to create item views and the resource id array this gallery
		 * shows.
		 */
		private final Context context;
		private final Integer[] ids;

		ResourceAdapter(Context context, Integer[] ids) {
			this.context = context;
			this.ids = ids;
		}

		@Override
		public int getCount() {
			// Item count is the array length, so the gallery shows exactly the listed drawables,
			// duplicates included.
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			// Each item is the drawable resource id at that position, and its row id is the
			// position itself.
			return ids[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles the convert view when it is already an ImageView; otherwise it creates one.
			ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(context);
			// Items are 60 dp squares; at density 2.0 that makes them 120 x 120 px.
			int size = (int) (60 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(ids[position]);
			return imageView;
		}
	}

	/**
	 * Inner rather than static so it can read the activity's id array when passing it to the
	 * shared adapter; the other three subclasses do the same.
	 */
	private class FrameAdapter extends ResourceAdapter {
		FrameAdapter(Context context) {
			super(context, frameIds);
		}
	}

	private class StickerAdapter extends ResourceAdapter {
		StickerAdapter(Context context) {
			super(context, stickerIds);
		}
	}

	private class ColorAdapter extends ResourceAdapter {
		ColorAdapter(Context context) {
			super(context, colorIds);
		}
	}

	private class PatternAdapter extends ResourceAdapter {
		PatternAdapter(Context context) {
			super(context, patternIds);
		}
	}
}
