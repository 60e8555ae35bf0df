/*
 * Plays one video, given as a path or URL in the "url" extra, in a full-screen VideoView and
 * deletes that file when playback ends, fails, is left with Back, or the activity stops while
 * finishing. onCreate sets up the view and listeners and starts playback. onPause and onResume
 * carry the playback position: onPause records it in the static field and through
 * Share.savePosition, and onResume reads it back through Share.getPostion and seeks to it. The
 * loading dialog stays up until onPrepared. onCompletion and onError also reset the saved position
 * to 0 and close the screen with a toast.
 */
package com.dalrivo.mobile.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.util.app.BaseActivity;
import com.db.Share;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Plays the video whose path or URL arrives in the "url" extra, and deletes that file once
 * playback ends, fails, is left with Back, or the activity stops while finishing.
 */
public class Player extends BaseActivity implements MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener  {
	ProgressDialog dialog=null ;
	VideoView video=null;
	private String filePath ;
	/**
	 * Holds -1 when no position is pending; it is static, so one value is shared by every Player
	 * instance.
	 */
	private static int mPositionWhenPaused = -1;
	private UtilTools tools=new UtilTools();
	/**
	 * Set when a local path does not exist at launch, so that onError shows the file-missing
	 * message instead of the network or format message.
	 */
	private boolean isFileDeleted=false;
	private void setAllNull(){
		dialog=null ;
		video=null ;
		filePath =null;
	}
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);     
        setContentView(R.layout.play); 
        activities.add(this) ;
        MediaController controller = new MediaController(this); 
        // Resets the stored position so the first onResume seeks to the start, not to where an
        // earlier video stopped.
        Share.savePosition(this, 0);
        video = (VideoView) findViewById(R.id.video); 
        
        video.setMediaController(controller); 
        video.setOnCompletionListener(this); 
        video.setOnErrorListener(this); 
        video.setOnPreparedListener(this);
        try { 
          // The dialog is cancelable, so the user can dismiss it before onPrepared runs.
          dialog = ProgressDialog.show(this, "请稍等", "正在加载视频数据");  
          dialog.setCancelable(true) ; 
          filePath = this.getIntent().getExtras().getString("url");
          Log.i("jhh", filePath);
          System.out.println("filePath================"+filePath);
          if(filePath==null){
        	  finish();
          }else{
        	  // Any path containing "http" is handed to VideoView as a network URI; every other
        	  // value is treated as a local file path.
        	  if(filePath.contains("http") ) {//如果有这么长的字符串 则认为是在线视频进行播放 
        		  video.setVideoURI(Uri.parse(filePath)); 
            	  video.start();
              	}else{
              		File urlFile=new File(filePath);
              		// A missing file is still passed to VideoView, so the failure reaches onError,
              		// where this flag picks the message.
              		if(!urlFile.exists() ){
              			isFileDeleted=true;//标识该文件已被删除
              		}
            	  video.setVideoURI(Uri.parse(filePath)); 
              	  video.start();
              	}
          }
        }catch(Exception e){
        	// Any failure during setup, such as a missing extras bundle, closes the dialog and
        	// ends the activity.
        	dialog.dismiss();
        	EUtil.WriteLogL("Player.java    onStart...Exception   "+e.toString());
        	 finish();
        	e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A position greater than 0 means onPause ran earlier, so the code goes through onResume
        // to seek instead of restarting from the beginning; otherwise the same URI is set and
        // started again.
        if(mPositionWhenPaused>0){
        	this.onResume() ;
        }else{
        	video.setVideoURI(Uri.parse(filePath)); 
        	video.start();
        }
        Log.i("tagvv","onStart.............."+mPositionWhenPaused );
    }
   
    @Override
    protected void onPause() {
    	 super.onPause();
    	 MobclickAgent.onPageEnd("PlayerActivity"); //统计时长
	     MobclickAgent.onPause(this);
         video.pause();
         // Example: pausing 42000 ms into the video stores 42000 both here and through Share, and
         // onResume later seeks to 42000.
         mPositionWhenPaused = video.getCurrentPosition();
         Share.savePosition(this, mPositionWhenPaused);
         video.getDuration() ;
         // stopPlayback releases the player, so onResume must call resume() and cannot rely on the
         // earlier prepared state.
         video.stopPlayback();
         Log.i("tagvv","onPause.............."+mPositionWhenPaused );
    	
    }
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PlayerActivity"); //统计时长
	    MobclickAgent.onResume(this);
		try{
			// The value is read again from Share rather than from the static field, so the number
			// saved by onPause is the one used. A value of 0, as saved in onCreate, also passes
			// the check and seeks to the start.
			mPositionWhenPaused=Share.getPostion(this);
			if(mPositionWhenPaused>=0){
				 video.seekTo(mPositionWhenPaused);
	             video.resume();
	             // Resetting to -1 makes onStart take the plain restart branch unless onPause
	             // records a new position.
	             mPositionWhenPaused = -1; 
			}
	        
		}catch(Exception e){
			e.printStackTrace();
		}
	}
         
    /**
     * Returns whether a file exists at the given path; it is not called in this class.
     */
    public static boolean SelffileIsExists(String url){
  		File f=new File(url);
  		if(!f.exists())
  		{
  			return false;

  		}
  		
  		return true;

  		}
    /**
     * A finished video is deleted and its position reset to 0, so it is neither resumed nor played
     * again.
     */
    public void onCompletion(MediaPlayer mp) {
    	//删除播放完的文件
		if(filePath!=null){
    		File file =new File(filePath) ;
    		if(file!=null){
    			Share.savePosition(this, 0);
    			if(file.exists()){
    				file.delete() ;
    			}
    			
    		}
    		this.finish() ;
    		tools.toastShow(this, "视频播放完成");
    	}
    } 
     
    /**
     * Chooses the error toast in this order: file missing at launch, then a URL containing "http:"
     * or "https:" (network message), otherwise a format message. Returns false after finishing the
     * activity.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) { 
    	try{
    		if(filePath==null){
    			return false;
    		}
        	File file =new File(filePath) ;
        	if(file!=null){
        		Share.savePosition(this, 0);
        		if(file.exists()){
        			file.delete() ;
        		}
        		
        	}
            System.out.println("Player.java    onStart...Exception   ");
        }catch(Exception e){
        	e.printStackTrace();
        	EUtil.WriteLogL("Player.java    onStart...Exception   "+e.toString());
        }
    	
    	if(isFileDeleted==true){
    		tools.toastShow(this, "视频文件已被删除,无法播放!");
    		
    	}else{
    		// Only the check on the next lines decides the message; spoint is not read.
    		int spoint=filePath.indexOf("http") ;
    		spoint=filePath.indexOf("https") ;
    		
    		if(filePath.indexOf("http:")!=-1 ||filePath.indexOf("https:")!=-1 ){
    			tools.toastShow(this, "您的网络不稳定，请检查您的网络!");
    		}else{
    			tools.toastShow(this, "视频格式不正确，请联系客服,谢谢!");
    		}
    	
    	
    	}
        this.finish() ; 
        return false; 
    } 
     
    public void onPrepared(MediaPlayer mp) { 
        dialog.dismiss() ; 
         
    } 

   @Override
   protected void onStop() { 
       super.onStop() ; 
	   Log.i("tagvv","onStop.............."+mPositionWhenPaused );
	   video.pause();
       // The position is kept only in the static field here and is not written through Share,
       // unlike onPause.
       mPositionWhenPaused = video.getCurrentPosition();      
       video.getDuration() ;
       video.stopPlayback();
       try{
	       EUtil.WriteLogL("Player.onStop()"+filePath);
	       // The file at filePath is deleted only when the activity stops while finishing; a stop
	       // that the screen comes back from keeps it for resuming. The saved position is left as
	       // it is.
	       if(filePath!=null && isFinishing()){
	       		File file =new File(filePath) ;
	       		if(file!=null){
	       			
	       			if(file.exists()){
	       				file.delete() ;
	       			}
	       			
	       		}
	       		
	       	}
       }catch(Exception e){
       	EUtil.WriteLogL("onStop   Exception e"+e.toString());
       	e.printStackTrace();
       }
   
       
   } 
  
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean result = false;
       // Back deletes the file and resets the saved position, then falls through to the default
       // handling. With no path it returns false and skips the default handling.
       if (keyCode == KeyEvent.KEYCODE_BACK) {   
       	try{
         	if(filePath==null){
           		return result ;
           	}
           	File file =new File(filePath) ;
           	if(file!=null){
           		Share.savePosition(this, 0);
           		if(file.exists()){
           			file.delete() ;
           		}
           		
           	}
           }catch(Exception e){
           	e.printStackTrace();
           }
             
       }
       result = super.onKeyDown(keyCode, event);
       return result;
   }
   
   @Override
   protected void onDestroy() {
       super.onDestroy();
       Log.i("tagvv","onDestroy.............."+mPositionWhenPaused );
       try{
       	setAllNull();
       	
       }catch(Exception e){
       	e.printStackTrace();
       }
   }
   /**
    * Shows a toast when the active network is missing or unavailable; it reads the connectivity
    * service through the enclosing activity.
    */
   private class NetState extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = manager.getActiveNetworkInfo();
			if (netinfo == null || !netinfo.isAvailable()) {// 如果没有连接

				tools.toastShow(Player.this, "无网络连接状态");

			}

		}
	}
}
