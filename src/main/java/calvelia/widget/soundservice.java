/*
 * Plays a three-part sound sequence from the app's assets in a background service that the widget
 * starts and stops. Starting the service runs _service_start, which plays entrebridge.mp3 once on
 * the first player. When that ends, its completion event plays trouble.wav once on the second
 * player, and that completion loads bridge.mp3 on the first player and loops it. Both players are
 * process-wide statics: _process_globals creates them, and _service_create binds them to the MP1
 * and MP2 event prefixes. Destroying the service releases both players and calls the widget's
 * ServiceComplete.
 */
package calvelia.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class soundservice extends  android.app.Service {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	static soundservice mostCurrent;
	/**
	 * Shared by every instance in the process; onCreate builds it only while it is still null, so
	 * the process-wide setup runs once.
	 */
	public static BA processBA; 
	/**
	 * Forwards a broadcast to this service, carrying the received intent as the
	 * b4a_internal_intent extra when there is one.
	 */
	public static class soundservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (soundservice) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, soundservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class); 
		}

	}

     private ServiceHelper _service;
 public Common __c = null;
public static anywheresoftware.b4a.objects.MediaPlayerWrapper _mediaplayer1 = null;
public static anywheresoftware.b4a.objects.MediaPlayerWrapper _mediaplayer2 = null;
public calvelia.widget.main _main = null;
public calvelia.widget.widget _widget = null;

public static Class<?> getObject() {
		return soundservice.class;
	}
	@Override
	 public void onCreate() {
		 
	    super.onCreate();
       mostCurrent = this; 
		
		 // On first creation in this process, build the BA, run the app's process-global
		 // initialisers through main.initializeProcessGlobals by reflection, and index this
		 // class's subs so raiseEvent can find methods such as _service_start by name.
		 if (processBA == null) {
         processBA = new BA(this, null, null, "calvelia.widget", "calvelia.widget.soundservice");
         if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2((Object)null, true, "SHELL", false, new Object[0]);}
         try {
             Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);;
         } catch (Exception e) {
             throw new RuntimeException(e);
         }
			 processBA.loadHtSubs(this.getClass());    
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
         processBA.service = this; 
		
		 if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2((Object)null, true, "CREATE", true, new Object[] {"calvelia.widget.soundservice", processBA, _service, Common.Density});}
         // When the starter helper reports false, service_create is not raised here;
         // onStartCommand then queues it together with the start.
         if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true) == false) {
				
		} else {
			
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (soundservice) Create ***");
        processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}
	 
	@Override
	 public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0,0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	
		// If the helper does not run the start itself, a runnable waits for layout and then raises
		// service_create before handleStart, so on that path creation always precedes the start.
		if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
        	ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
        BA.LogInfo("** Service (soundservice) Create **");
        processBA.raiseEvent(null, "service_create");
        handleStart(intent);
        ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means the system does not recreate the service after killing it, so
		// playback resumes only when the widget starts it again.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent); 
				
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (soundservice) Start **");
    	// Subs are looked up by lowercase name. _service_start takes the starting intent, so the
    	// wrapped-intent branch is the one taken here.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    		
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (soundservice) Destroy **");
    	// Raised before service and mostCurrent are cleared, so _service_destroy still runs with
    	// the BA attached to this instance.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Raised when the first player finishes the non-looping entrebridge.mp3; it hands playback over to
 * the second player.
 */
public static String  _mp1_complete() throws Exception{
_mediaplayer2.Load(Common.File.getDirAssets(),"trouble.wav");
_mediaplayer2.setLooping(Common.False);
_mediaplayer2.Play();
return "";
}
/**
 * Raised when trouble.wav ends on the second player. The first player then loops bridge.mp3, and
 * Android reports no completion for a looping player, so the chain stops here.
 */
public static String  _mp2_complete() throws Exception{
_mediaplayer1.Load(Common.File.getDirAssets(),"bridge.mp3");
_mediaplayer1.setLooping(Common.True);
_mediaplayer1.Play();
return "";
}
/**
 * Only creates the wrappers; they have no event target until _service_create calls Initialize2.
 */
public static String  _process_globals() throws Exception{
_mediaplayer1 = new anywheresoftware.b4a.objects.MediaPlayerWrapper();
_mediaplayer2 = new anywheresoftware.b4a.objects.MediaPlayerWrapper();
return "";
}
public static String  _service_create() throws Exception{
// The prefixes MP1 and MP2 route each player's Complete event to _mp1_complete and _mp2_complete.
_mediaplayer1.Initialize2(processBA,"MP1");
_mediaplayer2.Initialize2(processBA,"MP2");
return "";
}
public static String  _service_destroy() throws Exception{
_mediaplayer1.Release();
_mediaplayer2.Release();
// let the widget refresh its view once playback has stopped
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,calvelia.widget.widget.getObject(),"ServiceComplete",0);
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Releasing and re-initialising the first player stops whatever it was playing, so each start
// restarts the sequence from entrebridge.mp3; the second player is not touched.
_mediaplayer1.Release();
_mediaplayer1.Initialize2(processBA,"MP1");
_mediaplayer1.Load(Common.File.getDirAssets(),"entrebridge.mp3");
_mediaplayer1.setLooping(Common.False);
_mediaplayer1.Play();
return "";
}

    @Override
    public IBinder onBind(android.content.Intent intent) {
        // Returns null: the service can only be started and stopped, not bound.
        return null;
    }
}
