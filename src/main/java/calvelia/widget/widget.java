/*
 * Drives a home-screen widget that shows a slideshow of entries read from episodes.txt in the
 * assets, one title and image at a time, with a progress bar for the position in the list. Widget
 * clicks arrive as broadcasts, start this service and reach _service_start, where
 * HandleWidgetEvents dispatches them to the rv and click handlers. The index _i, the count _pl and
 * the slideshow timer are process-wide statics. Each navigation path sets _i, then _getimage shows
 * that entry and _setwidget pushes the views. The sound button starts or stops soundservice, which
 * calls back into _servicecomplete when it is destroyed.
 */
package calvelia.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class widget extends  android.app.Service {
	static widget mostCurrent;
	public static BA processBA; 
	public static class widget_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (widget) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, widget.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class); 
		}

	}

     private ServiceHelper _service;
 public Common __c = null;
/**
 * Remote views for widget_layout, created in _service_create with the event prefix rv. Changes
 * reach the screen only after UpdateWidget.
 */
public static anywheresoftware.b4a.objects.RemoteViewsWrapper _rv = null;
/**
 * Index of the entry shown, kept between 0 and _pl-1 by the navigation handlers.
 */
public static int _i = 0;
/**
 * Slideshow timer: each tick raises _timereps_tick, and whether it is enabled is the play/pause
 * state shown on labFUNC.
 */
public static anywheresoftware.b4a.objects.Timer _timereps = null;
/**
 * Records whether the sound button last started soundservice; only _labsound_click changes it.
 */
public static boolean _is_playing = false;
/**
 * When true, timer ticks and the labClk button pick a random entry instead of the next one.
 */
public static boolean _random = false;
/**
 * Entry count, set once from the list size in _service_create.
 */
public static int _pl = 0;
public static anywheresoftware.b4a.objects.collections.List _elist = null;
/**
 * Fields of the current entry after splitting on commas: the title, then the image file name.
 */
public static String[] _eps = null;
public calvelia.widget.main _main = null;
public calvelia.widget.soundservice _soundservice = null;

public static Class<?> getObject() {
		return widget.class;
	}
	@Override
	 public void onCreate() {
		 
	    super.onCreate();
       mostCurrent = this; 
		
		 // Same once-per-process setup as in the sound service: the BA, the process globals and
		 // the sub index used by raiseEvent.
		 if (processBA == null) {
         processBA = new BA(this, null, null, "calvelia.widget", "calvelia.widget.widget");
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
			processBA.raiseEvent2((Object)null, true, "CREATE", true, new Object[] {"calvelia.widget.widget", processBA, _service, Common.Density});}
         if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true) == false) {
				
		} else {
			
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (widget) Create ***");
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
    	
		// Same deferral as in the sound service: if the helper does not run the start,
		// service_create and the start are queued to run after layout.
		if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
        	ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
        BA.LogInfo("** Service (widget) Create **");
        processBA.raiseEvent(null, "service_create");
        handleStart(intent);
        ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent); 
				
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (widget) Start **");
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
		BA.LogInfo("** Service (widget) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Shows entry _i. The first field goes to labEPS and the second names an asset image for
 * imvScreen; _setwidget then updates the progress bar and pushes all views in one UpdateWidget
 * call.
 */
public static String  _getimage() throws Exception{
// each list entry is "title,image file name"
_eps = anywheresoftware.b4a.keywords.Common.Regex.Split(",",BA.ObjectToString(_elist.Get(_i)));
_timereps.setInterval(5000);
_rv.SetText(processBA,"labEPS",BA.ObjectToCharSequence(_eps[0]));
_rv.SetImage(processBA,"imvScreen",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_eps[1]).getObject());
_setwidget();
return "";
}
/**
 * Tapping the picture advances exactly as a timer tick does, including random mode.
 */
public static String  _imvscreen_click() throws Exception{
_timereps_tick();
return "";
}
public static String  _imvsite_click() throws Exception{
return "";
}
/**
 * Toggles random mode and shows one of two symbols for it on labRandom, then moves to a new entry
 * at once; the tick's path through _getimage also pushes the label change.
 */
public static String  _labclk_click() throws Exception{
_random = anywheresoftware.b4a.keywords.Common.Not(_random);
if (_random) { 
_rv.SetText(processBA,"labRandom",BA.ObjectToCharSequence("\ud83d\udd29"));
 }else {
_rv.SetText(processBA,"labRandom",BA.ObjectToCharSequence("\ud83d\udd24"));
 };
_timereps_tick();
return "";
}
/**
 * Pauses or resumes the slideshow. It does not change the entry, so it calls UpdateWidget itself
 * to show the new symbol.
 */
public static String  _labfunc_click() throws Exception{
_timereps.setEnabled(anywheresoftware.b4a.keywords.Common.Not(_timereps.getEnabled()));
if (_timereps.getEnabled()) { 
_rv.SetText(processBA,"labFUNC",BA.ObjectToCharSequence("\ud83d\udd50"));
 }else {
_rv.SetText(processBA,"labFUNC",BA.ObjectToCharSequence("\u270b"));
 };
_rv.UpdateWidget(processBA);
return "";
}
public static String  _labnext_click() throws Exception{
// manual navigation stops the slideshow
_timereps.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// With _pl = 10, _i = 9 wraps to 0.
_i = (int) ((_i+1)%_pl);
_getimage();
return "";
}
public static String  _labprev_click() throws Exception{
_timereps.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Java's % keeps the sign, so from _i = 0 this gives -1, which the check below turns into _pl-1 (9
// when _pl = 10).
_i = (int) ((_i-1)%_pl);
// wrap around to the last entry
if ((_i<0)) { 
_i = _pl-1;};
_getimage();
return "";
}
/**
 * Starts or stops soundservice. Stopping it raises its service_destroy, which releases the players
 * and calls back _servicecomplete.
 */
public static String  _labsound_click() throws Exception{
_is_playing = anywheresoftware.b4a.keywords.Common.Not(_is_playing);
if (_is_playing) { 
anywheresoftware.b4a.keywords.Common.StartService(processBA,calvelia.widget.soundservice.getObject());
_rv.SetText(processBA,"labSOUND",BA.ObjectToCharSequence("\ud83d\udd0a"));
 }else {
anywheresoftware.b4a.keywords.Common.StopService(processBA,calvelia.widget.soundservice.getObject());
_rv.SetText(processBA,"labSOUND",BA.ObjectToCharSequence("\ud83d\udd08"));
 };
_rv.UpdateWidget(processBA);
return "";
}
/**
 * Initial state: first entry, sound off, random off, and an empty list until _service_create reads
 * the file.
 */
public static String  _process_globals() throws Exception{
_rv = new anywheresoftware.b4a.objects.RemoteViewsWrapper();
_i = 0;
_timereps = new anywheresoftware.b4a.objects.Timer();
_is_playing = anywheresoftware.b4a.keywords.Common.False;
_random = anywheresoftware.b4a.keywords.Common.False;
_pl = 0;
_elist = new anywheresoftware.b4a.objects.collections.List();
_eps = new String[0];
return "";
}
public static String  _rv_disabled() throws Exception{
return "";
}
/**
 * A host update request only refreshes the progress bar and pushes the current views; the entry
 * stays the same.
 */
public static String  _rv_requestupdate() throws Exception{
_setwidget();
return "";
}
public static String  _service_create() throws Exception{
// The prefix rv routes widget events to _rv_requestupdate and _rv_disabled, and clicks on named
// views to handlers such as _labnext_click.
_rv = anywheresoftware.b4a.objects.RemoteViewsWrapper.createRemoteViews(processBA,calvelia.widget.R.layout.widget_layout,"layout_widget","rv");
_elist.Initialize();
// ReadList returns a new list with one entry per line, replacing the list initialised just above.
_elist = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"episodes.txt");
// Sorting ascending fixes the order that next, previous and the progress bar follow.
_elist.Sort(anywheresoftware.b4a.keywords.Common.True);
_pl = _elist.getSize();
// Fires _timereps_tick every 5000 ms. Because it is enabled here, the slideshow runs as soon as
// the service is created.
_timereps.Initialize(processBA,"TimerEps",5000);
_timereps.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
mostCurrent._service.StopAutomaticForeground();
// HandleWidgetEvents returns true when the intent was a widget event it dispatched. Any other
// start, such as the first one, falls back to a full update.
if (_rv.HandleWidgetEvents(processBA,_startingintent.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
_rv_requestupdate();
 };
return "";
}
/**
 * Called by soundservice from its destroy handler with 0. The argument is not read; the call only
 * pushes the current views.
 */
public static String  _servicecomplete(int _playing) throws Exception{
_rv.UpdateWidget(processBA);
return "";
}
/**
 * Example: with _pl = 20 and _i = 5 the bar shows 100/20*5 = 25. The last entry, _i = 19, shows
 * 95, so the bar reaches 100 for no index.
 */
public static String  _setwidget() throws Exception{
// progress through the episode list, in percent
_rv.SetProgress(processBA,"pgBar",(int) ((100/(double)_pl*_i)));
_rv.UpdateWidget(processBA);
return "";
}
/**
 * Rnd returns a value from 0 up to but not including _pl, so a random pick is a valid index and
 * may repeat the current entry.
 */
public static String  _timereps_tick() throws Exception{
if (_random) { 
_i = anywheresoftware.b4a.keywords.Common.Rnd(0,_pl);}
else {
_i = (int) ((_i+1)%_pl);};
_getimage();
return "";
}
public static String  _timerclk_tick() throws Exception{
return "";
}

    @Override
    public IBinder onBind(android.content.Intent intent) {
        return null;
    }
}
