/*
 * A foreground service that posts a playback notification and relays taps on it. onStartCommand
 * dispatches on the intent action: the start-foreground action builds the notification, and the
 * play action clicks MainMusik.btnPlay. The notification's icon sends the play action back to this
 * service. The method returns START_STICKY, so a restart after being killed can bring a null
 * intent, which matches neither action.
 */
package com.brideno.kids.song;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

public class NotificationService extends Service {

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	Notification status;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent
		String action = intent != null ? intent.getAction() : null;
		if("com.brideno.kids.song.action.startforeground".equals(action)){
		       showNotification();
		} else if ("com.brideno.kids.song.action.play".equals(action)) {
			// Runs the play button's click handler as if it were tapped on screen, so
			// MainMusik.btnPlay must already be assigned.
			MainMusik.btnPlay.performClick();
		}
		return START_STICKY;
	}
	
	private void showNotification(){
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_bar);   
		views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
		views.setViewVisibility(R.id.status_bar_album_art, View.GONE);
		Intent nIntent = new Intent();
    	ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
    	// getRecentTasks() returns at most the number of tasks given by the first argument, so this asks for up to 1024 recent tasks.
    	List< ActivityManager.RecentTaskInfo > taskInfo = am.getRecentTasks(1024, 0); 
    	String myPkgNm = getPackageName();
    	if (!taskInfo.isEmpty()) { 
    		int N = taskInfo.size(); 
    	    // Keeps the base intent of the app's task so that tapping the notification body
    	    // returns to it. The loop does not stop at a match, so the last matching task in the
    	    // list wins, and with no match the empty Intent stays.
    	    for (int i=0; i<N; i++) { 
    	    	ActivityManager.RecentTaskInfo task = taskInfo.get(i);
    	    	String pkgNm = task.baseIntent.getComponent().getPackageName();
    	    	if (pkgNm.equals(myPkgNm)) { nIntent = task.baseIntent; nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	      } 
    	    } 
    		} 
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nIntent, 0);
		
		views.setOnClickPendingIntent(R.id.status_bar_icon, PendingIntent.getService(this, 0, new Intent(this, NotificationService.class).setAction("com.brideno.kids.song.action.play"), 0));
		views.setTextViewText(R.id.status_bar_track_name, "Lagu anak inggris");
		views.setTextViewText(R.id.status_bar_artist_name, MyProperties.getInstance().judlLagu);
		
		// Below API 11 the notification is neither built nor posted, and the service does not
		// enter the foreground.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Notification.Builder builder = new Notification.Builder(this);

            status = builder.getNotification();
            status.contentView = views;
            status.flags = Notification.FLAG_ONGOING_EVENT;
            status.icon = R.drawable.apollo_holo_dark_play;
            status.contentIntent = pendingIntent;
            startForeground(101, status);
        }
		
		
	} 

}
