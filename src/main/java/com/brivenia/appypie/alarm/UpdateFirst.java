/*
 * Sets or edits one alarm: the user picks a time, a label and weekdays, and saving schedules
 * AlarmManager broadcasts to MyReceiver and hands the record back to the calling screen. onCreate
 * reads stream and page details from the launching intent. When RecordList.checkforpage is
 * "foredit", onCreate also fills the screen from the stored time, days and label. onClick handles
 * every other interaction. The day checkboxes and the select-all box keep the selection list in
 * step with the ticks, the time field opens a picker whose listener writes the text back, and the
 * save button sorts the chosen days, registers alarms over the next seven days and returns result
 * code 101 with a "###"-joined record. The millis field collects the earliest trigger time of
 * those alarms; on edit it is written to the database, and it is always returned as
 * "millisdatetime".
 */
package com.brivenia.appypie.alarm;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Registered in onCreate as the click listener for the time field, the label field, both buttons
 * and all eight checkboxes; onClick tells them apart by view id, and a click on the label field
 * matches no case.
 */
public class UpdateFirst extends AppCompactView implements View.OnClickListener{

	EditText txttime;
	private EditText txtlable;
	Button btnsetalarm,btnCancel;
	
	private	int year;
	private int month;
	private int day;
	String format;
	/**
	 * Earliest trigger time, in epoch milliseconds, among the alarms registered by the current
	 * save; 0 means none yet, which the minimum check at scheduling treats as unset.
	 */
	long millis;
	long l;
	int currentconvertedday;
	/**
	 * Static, so every instance of this activity shares the one helper that
	 * DataBaseTest.getInstance returns; save calls it only in edit mode.
	 */
	static DataBaseTest databaseHelper;
	private SharedPreferences sharedpreferences;
	private SharedPreferences.Editor sEdit;
	public static final String MyPREFERENCES = "MyPrefs";
	
	private CheckBox chk_sunday,chk_monday,chk_tuesday,chk_wednesday,chk_thursday,chk_friday,chk_saturday,chk_selectall;
	private String sunday,monday,tuesday,wednesday,thursday,friday,saturday;
	/**
	 * Holds the checkbox label texts of the chosen days in the order they were added; save sorts
	 * it Monday first and joins it into the stored day string. add never checks for a copy already
	 * present and remove(Object) drops only the first match, so the list matches the ticked boxes
	 * only through the paired add and remove calls in onClick.
	 */
	private ArrayList<String> selection=new ArrayList<String>();
	/**
	 * SelectAll is the text the select-all box shows when a tick would select every day;
	 * UnSelectAll is overwritten with the box's current text before each comparison, so after the
	 * first click it no longer holds the literal it starts with.
	 */
	private String SelectAll="Select All", UnSelectAll="UnSelect All";
	String ImgURl_Port,ImgURl_Land,finalAllRecord;
	private String checkForWhichPage;
	private String timeforupdate,dayforupdate,lableforupdate,getIdCheck;
	private String setLable;
	private String lable;
	private ArrayList<String> arrayListcatUtils;
	 //DatePicker for choosing start Date
	private DatePicker datePicker;
	private String currentDate,checkForAddPage;
	EditText txtdate;
	private int hour;
	private int minute;
	Button btndaily,btnmonthly;
	/**
	 * Request code for PendingIntent.getBroadcast, incremented after each use; being static, it
	 * keeps counting across instances, so within one run of the process successive alarms get
	 * distinct codes and separate PendingIntents.
	 */
	static int RQS_1 = 1;
	File file,SDCardRoot;
	
	private String videoId,radiostreamUrl,radiostreamImageUrl,radiostreamChannelname,radiostreamappCustomName,
	radiostreamAudioIndex,pageName,enableAutoPlayCheck,disableAutoalbum,checkAudioType;
	String songAppName;
	private String pageIndetify,pageIId;
	private TextView appName; 
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayoutView(R.layout.updatefirst);
		
		
		
	
		// MyPrefs is the file that supplies ALARMVIDEOID below; the request-code counter written
		// at save goes to the default preferences file instead.
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
		databaseHelper = DataBaseTest.getInstance(this);
		
		txttime = findViewById(R.id.timetxt);
		txtlable = findViewById(R.id.txt_lable);
		btnsetalarm= findViewById(R.id.setalarm);
		btnCancel = findViewById(R.id.cancelalarm);
		
		
		chk_sunday=findViewById(R.id.chk_sunday);
		chk_monday= findViewById(R.id.chk_monday);
		chk_tuesday= findViewById(R.id.chk_tuesday);
		chk_wednesday= findViewById(R.id.chk_wednesday);
		chk_thursday= findViewById(R.id.chk_thursday);
		chk_friday= findViewById(R.id.chk_friday);
		chk_saturday= findViewById(R.id.chk_saturday);
		chk_selectall= findViewById(R.id.chk_all);
        
		// Most of these extras only pass through: save copies them into both the MyReceiver
		// broadcast and the result intent under the same keys. appcustumName is only logged, and
		// the broadcast takes its appname from HomeActivity.staticAppName rather than the appname
		// extra read here.
		radiostreamUrl=getIntent().getStringExtra("songArray");
		System.out.println("====== radiostreamUrl in updatefirst : "+radiostreamUrl);
		
		radiostreamImageUrl=getIntent().getStringExtra("imageurl");
		System.out.println("====== radiostreamImageUrl in updatefirst : "+radiostreamImageUrl);
		
		radiostreamChannelname=getIntent().getStringExtra("channalName");
		System.out.println("====== radiostreamChannelname in updatefirst : "+radiostreamChannelname);
		
		radiostreamappCustomName=getIntent().getStringExtra("appcustumName");
		System.out.println("====== radiostreamappCustomName in updatefirst : "+radiostreamappCustomName);
		
		radiostreamAudioIndex=getIntent().getStringExtra("songlinkindex");
		System.out.println("====== radiostreamAudioIndex in updatefirst : "+radiostreamAudioIndex);
		
		enableAutoPlayCheck=getIntent().getStringExtra("enableAutoPlay");
		
		
		disableAutoalbum=getIntent().getStringExtra("autoUpdateAlbumCheck");
		
		
		pageName=getIntent().getStringExtra("pageName");
		
		songAppName=getIntent().getStringExtra("appname");
		
		checkAudioType=getIntent().getStringExtra("AUDIOTYPE");
		System.out.println("====== checkAudioType in updatefirst : "+checkAudioType);
		
		pageIndetify=getIntent().getStringExtra("pageIndetify");
		pageIId=getIntent().getStringExtra("pageIId");
		
		
		
		txttime.setOnClickListener(this);
		
		btnsetalarm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		chk_sunday.setOnClickListener(this);
		chk_monday.setOnClickListener(this);
		chk_tuesday.setOnClickListener(this);
		chk_wednesday.setOnClickListener(this);
		chk_thursday.setOnClickListener(this);
		chk_friday.setOnClickListener(this);
		chk_saturday.setOnClickListener(this);
		txtlable.setOnClickListener(this);
		chk_selectall.setOnClickListener(this);
		
		// Empty when MyPrefs holds no ALARMVIDEOID; the value is forwarded as videoId at save.
		videoId=sharedpreferences.getString("ALARMVIDEOID", "");
		System.out.println("=== videoid is in upload class : "+videoId);
		
		try
		{
			// RecordList.checkforpage is a static field set elsewhere that picks the mode:
			// "foredit" loads the record below, and an empty value is turned into "ADD" when
			// saving. Any exception in this block, such as a null mode or a missing edit extra, is
			// printed, and the screen continues with whatever was filled in before it.
			checkForWhichPage=RecordList.checkforpage;
			
			System.out.println("=== checkForWhichPage : "+checkForWhichPage);
			
			if(checkForWhichPage.equalsIgnoreCase("foredit"))
			{
				
				timeforupdate=getIntent().getStringExtra("EditTime");
				dayforupdate=getIntent().getStringExtra("EditDays");
				lableforupdate=getIntent().getStringExtra("EditLable");
				getIdCheck=getIntent().getStringExtra("ID");
				System.out.println("=== id for up : "+getIdCheck);
				
				System.out.println("=== timeforupdate : "+timeforupdate);
				System.out.println("=== dayforupdate : "+dayforupdate);
				System.out.println("=== dayforupdate : "+lableforupdate);
				
				// EditDays uses the same form that save writes: day names separated by single
				// spaces. For example, "Monday Wednesday" splits into two tokens, each matched
				// case-insensitively below; a token that is no day name ticks nothing.
				String strArray[]=dayforupdate.split(" ");
                System.out.println("=== strArray length : "+strArray.length);
				
				// Only this exact Monday-first string ticks the select-all box, and save produces
				// exactly this string when all seven days are chosen, because MyComparator sorts
				// Monday to Sunday. The day loop below still ticks the seven single boxes.
				if(dayforupdate.equalsIgnoreCase("Monday Tuesday Wednesday Thursday Friday Saturday Sunday"))
				{
					chk_selectall.setChecked(true);
					UnSelectAll=chk_selectall.getText().toString().trim();
					System.out.println("==== select value : "+UnSelectAll);
					
					if(UnSelectAll.equalsIgnoreCase(SelectAll))
					{
						chk_selectall.setText("UnSelect All");

					}
					else if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
					{

						chk_selectall.setText(SelectAll);
					}
				}
				
				for(int i=0;i<strArray.length;i++)
				{	
					String stringplace=strArray[i];
					

					if(stringplace.equalsIgnoreCase("Sunday"))
					{
						
						chk_sunday.setChecked(true);
						// selection stores the checkbox's own label text, not the token from
						// EditDays, so at save the day match relies on those label texts equalling
						// the weekday names that the "EEEE" format produces.
						sunday=chk_sunday.getText().toString();
						selection.add(sunday);
						
						
					}
					else if(stringplace.equalsIgnoreCase("Monday"))
					{
						
						
						chk_monday.setChecked(true);
						monday=chk_monday.getText().toString();
						selection.add(monday);
						
					}
					else if(stringplace.equalsIgnoreCase("Tuesday"))
					{
						
						chk_tuesday.setChecked(true);
						tuesday=chk_tuesday.getText().toString();
						selection.add(tuesday);
					
					}
					else if(stringplace.equalsIgnoreCase("Wednesday"))
					{
					
						
						chk_wednesday.setChecked(true);
						wednesday=chk_wednesday.getText().toString();
						selection.add(wednesday);
						
					}
					else if(stringplace.equalsIgnoreCase("Thursday"))
					{
						
						
						chk_thursday.setChecked(true);
						thursday=chk_thursday.getText().toString();
						selection.add(thursday);
						
					}
					
					else if(stringplace.equalsIgnoreCase("Friday"))
					{
						
					
						chk_friday.setChecked(true);
						friday=chk_friday.getText().toString();
						selection.add(friday);
						
					
					}
					else if(stringplace.equalsIgnoreCase("Saturday"))
					{
						
						
						chk_saturday.setChecked(true);
						saturday=chk_saturday.getText().toString();
						selection.add(saturday);
					
					}
				
				}
				
				// With the stored time in the field, save does not stop on the "set time" check
				// for an edited record unless the stored text is itself "set time".
				txttime.setText(timeforupdate);
				txtlable.setText(lableforupdate);
				
			}
			
		}
		catch(Exception e){e.printStackTrace();}
	
		
		

		Check_Device_Oriantation();
		
		//enable the back button in the action bar
		getSupportActionBar().setHomeButtonEnabled(true);
		
		//configure the action bar
		actionBarConfig();
		
		//set the activity title
		setTitle("Alarm");
		
	}
	
	
	@Override
	public void setIcon1OnClick() 
	{

		UpdateFirst.this.onBackPressed();
	
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cancelalarm:
			
			try
			{
				finish();
			}
			catch(Exception e){e.printStackTrace();}
			
			break;
			
			
			
		case R.id.timetxt:
			 // The current hour and minute seed the time picker. showDialog calls onCreateDialog
			 // only the first time an id is shown and reuses that dialog afterwards, so only the
			 // values from the first click reach the picker.
			 final Calendar c1 = Calendar.getInstance();
			 hour = c1.get(Calendar.HOUR_OF_DAY);
			 minute = c1.get(Calendar.MINUTE);
	
		     showDialog(TIME_DIALOG_ID);
			
				break;
				
		case R.id.setalarm:
		
			
			try
			{
			setLable=txtlable.getText().toString().trim();
			System.out.println("=== txtlale is in : "+setLable);
			
			
			Calendar c = Calendar.getInstance( );
			System.out.println("=== Current time => "+c.getTime());
			
			SimpleDateFormat df=null;
			// df follows the device's 12/24-hour setting, the same rule the time picker listener
			// uses to write txttime. formattedDate is therefore the current time in the layout the
			// user's time is in, for example "10:00" or "10:00 AM".
			if(DateFormat.is24HourFormat(this))
			{
				df = new SimpleDateFormat("HH:mm");
			
			}
			else
			{
				df = new SimpleDateFormat("hh:mm a");
			}
			String formattedDate = df.format(c.getTime());
			System.out.println("=== get current time is in : "+formattedDate);
			
			// Formatting today and parsing it back gives today's date at midnight. It feeds the
			// weekday name below and, inside the loop, the text of today's date.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			String dt = sdf.format(c.getTime());
			System.out.println("=== formatted date : "+dt);
			Date date = new SimpleDateFormat("dd-MM-yyyy").parse(dt);
			
			// currentDay is today's full weekday name in the default locale; it becomes the day
			// list when no day box is ticked.
			SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
			
			String currentDay = sdf1.format(date);
			System.out.println("=== goal is in : "+currentDay);
			
	
			
			System.out.println("=== selection : "+selection.size());
			System.out.println("=== selection 1 : "+selection.toString());
			
			 MyComparator myComparator = new MyComparator();
			 // Sorting puts the days Monday first, so ticking Friday and then Monday still stores
			 // "Monday Friday", which is the order onCreate's all-days check expects.
			 Collections.sort(selection, myComparator);
			 
			 String strselection=selection.toString();
			 
			 // List.toString gives "[Monday, Friday]", and dropping the first and last characters
			 // removes the brackets; an empty list gives "[]" and so an empty string.
			 String selectedDaysText=strselection.substring(1,strselection.length() -1);
	       
    	     System.out.println("=== remove comma from array : "+selectedDaysText);
    	     
    	     // Removing the commas leaves single spaces, as in "Monday Friday", which is the form
    	     // onCreate splits on when editing.
    	     String removecommaDays=selectedDaysText.replaceAll(",", "");
    	     System.out.println("=== removecommaDays all : "+removecommaDays);
			
			String timetxt = txttime.getText().toString().trim();
			
			// A time field still reading "set time", in any letter case, counts as no time chosen:
			// a toast is shown and nothing is scheduled or returned.
			if(timetxt.equalsIgnoreCase("set time"))
			{
				Toast.makeText(UpdateFirst.this, "Please select Time", Toast.LENGTH_SHORT).show();
				return;
			}
			
			System.out.println("===== selection is in : "+selection.size());
	
		
			// The record is time, days and label joined by "###". When no day is ticked, today's
			// name takes the place of the days; for example, a 07:30 alarm labelled Gym saved on a
			// Tuesday gives "07:30###Tuesday###Gym".
			if(removecommaDays.equalsIgnoreCase(""))
			{
				finalAllRecord =timetxt+"###"+currentDay+"###"+setLable;
				System.out.println("=== finalAllRecord : "+finalAllRecord);
			}
			
			else
			{
				finalAllRecord =timetxt+"###"+removecommaDays+"###"+setLable;
				System.out.println("=== finalAllRecord else : "+finalAllRecord);
			}
			
			for(int i=0;i<7;i++) // the coming seven days: an alarm on each that is one of its days
			{
				System.out.println("=== time :"+timetxt);
				// datetime is built from the midnight date, so it holds today's date on every
				// pass; only onday moves with i.
				String datetime = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
				Calendar onday = Calendar.getInstance();
				// onday is now plus i days and keeps the current time of day; only its date and
				// its weekday name are used.
				onday.add(Calendar.DATE, i);
				  AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				  SimpleDateFormat sdf2;
				  // currentdatset is now cut to the minute, since formattedDate holds no seconds;
				  // an alarm for the current minute is therefore not before it and is not moved,
				  // and AlarmManager fires a trigger time already in the past at once.
				  String currenttpparse = datetime+" "+formattedDate;
				  System.out.println("=== currenttpparse : "+currenttpparse);
				  Date currentdatset = new SimpleDateFormat("dd-MM-yyyy " + df.toPattern()).parse(currenttpparse); // as formattedDate was written
				  System.out.println("=== current dat set : "+currentdatset);
				  String toParse = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(onday.getTime())+" "+timetxt; // the time on the i-th day from today

				 
				  System.out.println("=== toParse : "+toParse);
				  // sdf2 must match how timetxt was written: "HH:mm" under the 24-hour setting,
				  // "hh:mm a" otherwise. If they differ, parse throws, the outer catch prints it,
				  // and the screen stays open without a result.
				  if(DateFormat.is24HourFormat(this))
					{
						sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
						
					
					}
					else
					{
						sdf2 = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
					}
				  alarmDate = sdf2.parse(toParse);
				  System.out.println("=== dat set : "+alarmDate);
				  
							try
							{
								System.out.println("=== removecommaDays else : "+removecommaDays);
								System.out.println("=== jjjj else 1: "+c.get(Calendar.DAY_OF_WEEK));
								// weekDay and the Saturday test only feed log output; they do not
								// change which alarms are set.
								int weekDay=c.get(Calendar.DAY_OF_WEEK);
								if(weekDay==Calendar.SATURDAY)
								{
									System.out.println("===== weekDay : "+"Saturday");
								}
								
								System.out.println("===== currentDay removecommaDays is not equal hai :");
								System.out.println("=====  removecommaDays hai :"+removecommaDays);
								System.out.println("=====  currentDay hai :"+currentDay);
								// With no day chosen, the day list becomes today's name, so among
								// the seven passes only i = 0 matches and a single one-time alarm
								// is set.
								if(removecommaDays.equalsIgnoreCase(""))
								{
									removecommaDays=currentDay;
								}
								
								if(!removecommaDays.contains(sdf1.format(onday.getTime()))) // not a day of this alarm
								{
									
								}
								else
								{
									
  									System.out.println("=== setLable is in : "+setLable);
    								 // A time already past this minute is pushed forward, by one
    								 // day when no day is chosen and by seven when days are
    								 // chosen. Example: days Monday and Wednesday, today Wednesday
    								 // 10:00, time 08:00. On i = 0, Wednesday 08:00 is past and
    								 // becomes next Wednesday 08:00. On i = 5, Monday 08:00 is set
    								 // unchanged, and millis ends as that Monday.
    								 if(alarmDate.before(currentdatset))
									  {
										  System.out.println("=== date in before : "+alarmDate);
										  SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm"); // HH: no AM/PM follows
										  String alarmDateText = sdformat.format(alarmDate);
										  System.out.println("=== date in after string: "+alarmDateText);
										  
										  // sdformat always writes one space between date and
										  // time, so the split yields the "dd-MM-yyyy" part and
										  // the "HH:mm" part.
										  String newDateFormat[]=alarmDateText.split(" ");
										  
										  String splitdate=null,splittime=null;
										  
										  try
										  {
											  splitdate=newDateFormat[0];
											  splittime=newDateFormat[1];
											  
											  System.out.println("=== splitdate : "+splitdate);
											  System.out.println("=== splittime : "+splittime);
											  
											  
											  
											  String splitdateFormat[]=splitdate.split("-");
											  
											  try
											  {
												  
												  String getsplitday=splitdateFormat[0];
												  String getsplitmonth=splitdateFormat[1];
												  String getsplityear=splitdateFormat[2];
												  
												  System.out.println("=== getsplitday : "+getsplitday);
												  System.out.println("=== getsplitmonth : "+getsplitmonth);
												  System.out.println("=== getsplityear : "+getsplityear);
												  
												  
	
												  // Here year is a local that hides the field of the
												  // same name. The new date is built from the day
												  // number and the original month and year strings,
												  // not from these parsed month and year values.
												  int day1 = Integer.parseInt(getsplitday);
												  int month1 = Integer.parseInt(getsplitmonth);
												  int year = Integer.parseInt(getsplityear);
												  
												  System.out.println("=== day1 : "+day1);
												  System.out.println("=== month1 : "+month1);
												  System.out.println("=== year : "+year);
												  
												  int finaldayafteradd=day1+(selection.isEmpty()?1:7); // no day chosen: tomorrow; a chosen day: next week
												  
												  System.out.println("=== finaldayafteradd : "+finaldayafteradd);
												  
												  String convermovetonextday=String.valueOf(finaldayafteradd);
												  
												  System.out.println("=== convermovetonextday : "+convermovetonextday);
												  
												  // Adding to the day number can pass the month's end;
												  // for example, day 28 plus 7 gives 35.
												  // SimpleDateFormat is lenient by default, so parsing
												  // rolls the extra days into the following month
												  // instead of failing.
												  String movetoNextDay=convermovetonextday+"-"+getsplitmonth+"-"+getsplityear+" "+splittime;
												  System.out.println("==== movetoNextDay : "+movetoNextDay);
												  
												  Date aftermovenextdateset=null;
												  
												  SimpleDateFormat aftermovesdformat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
												  Date movetonextday = sdformat.parse(movetoNextDay);
												  System.out.println("=== movetoNextDayy set : "+movetonextday);
												  
												  SimpleDateFormat sdfcurrent = new SimpleDateFormat("EEEE");
												  
												  String aftercurrentDay = sdfcurrent.format(movetonextday);
												  System.out.println("=== aftercurrentDay1 mira current day in : "+aftercurrentDay);
												  
												  
												 
												  SimpleDateFormat aftermovesdformat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
												  
												  aftermovenextdateset = aftermovesdformat1.parse(movetoNextDay);
												  System.out.println("=== aftermovenextdate set : "+aftermovenextdateset);
												  
												  // From here on, alarmDate holds the moved time,
												  // which is the value that millis and the
												  // AlarmManager call below receive.
												  alarmDate=aftermovenextdateset;
												  
												  System.out.println("=== aftermovenextdate set aftrer: "+alarmDate);
												  
												  
											  }
											  catch(Exception e)
											  {
												  // the alarm is not saved when the date could not be moved
												  throw e;
											  }
											  
											  
										  }
										  
										  catch(Exception e)
										  {
											  throw e;
										  }
										  
										  
										  
									  }
    								 
    								 	if(millis==0 || alarmDate.getTime()<millis) millis = alarmDate.getTime(); // the first of its times is stored
    									
    									System.out.println("=== millils is in : "+millis);
    									  
    										  Intent myIntent = new Intent(UpdateFirst.this, MyReceiver.class);
    									      // Every broadcast carries a fixed NOTIFYID of 1 and
    									      // a fixed MainNotify text; the label and the
    									      // pass-through extras tell MyReceiver what this
    									      // alarm is for.
    									      myIntent.putExtra("NOTIFYID", 1);
    										  myIntent.putExtra("lableText", setLable);
    										  myIntent.putExtra("MainNotify", "Mira");
    										  
    										  myIntent.putExtra("videoId", videoId);
    										  myIntent.putExtra("songArray", radiostreamUrl);
    										  
    										  myIntent.putExtra("imageurl",radiostreamImageUrl);
    										  myIntent.putExtra("channalName",radiostreamChannelname);
    										  
    										  
    										  myIntent.putExtra("songlinkindex",radiostreamAudioIndex);
    										  myIntent.putExtra("enableAutoPlay",enableAutoPlayCheck);
    										  myIntent.putExtra("autoUpdateAlbumCheck",disableAutoalbum);
    										  
    										 
    									      
    									      myIntent.putExtra("pageName",pageName);
    									      // appname comes from HomeActivity.staticAppName
    									      // here, while the result intent sends the appname
    									      // extra received at start.
    									      myIntent.putExtra("appname",HomeActivity.staticAppName);
    									      myIntent.putExtra("AUDIOTYPE",checkAudioType);
    									      myIntent.putExtra("pageIndetify",pageIndetify);
    									      myIntent.putExtra("pageIId",pageIId);
    									      
    										  
    										  // Each alarm gets its own PendingIntent through the
    										  // incrementing request code, so the weekly alarms
    										  // for different days do not replace one another.
    										  PendingIntent pendingIntent = PendingIntent.getBroadcast(UpdateFirst.this, 
    									       RQS_1++, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    										 // Stores the next unused request code, one past the
    										 // code just used, under "alarmkey" in the default
    										 // preferences; commit writes synchronously before
    										 // scheduling.
    										 PreferenceManager.getDefaultSharedPreferences(UpdateFirst.this).edit().putInt("alarmkey", RQS_1).commit();
    									  if(selection.isEmpty()) alarmManager.set(AlarmManager.RTC_WAKEUP,alarmDate.getTime(), pendingIntent); // no day chosen: once
    									  else alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,alarmDate.getTime(), 7*AlarmManager.INTERVAL_DAY, pendingIntent); // a chosen day: each week
    								
								}
								
							}
							catch(Exception e)
							{
								throw e; // no record is handed back as set while its alarm is not
							}
			}
			
			// In edit mode the existing record is rewritten with the new time, days, label, "ON"
			// and millis as text; the record id is the ID extra read in onCreate.
			if(checkForWhichPage.equalsIgnoreCase("foredit"))
			{
				
				System.out.println("==== current day for update :"+currentDay);
				if(removecommaDays.equalsIgnoreCase(""))
				{
					removecommaDays=currentDay;
				}
				String convertmillis="";
				try
				{
					convertmillis=Long.toString(millis);
				}
				catch(Exception e){}
				
				//UPDATE ALARM DETAILS
				databaseHelper.updateAlarmDetails(getIdCheck,timetxt,removecommaDays,setLable,"ON",convertmillis);
			}
			
			
			String convertmillis="";
			// An empty mode becomes "ADD" for the caller; "foredit" and any other value are
			// returned unchanged under CheckPage.
			if(checkForWhichPage.equalsIgnoreCase(""))
			{
				checkForWhichPage="ADD";
			} 
			
			
			try
			{
				convertmillis=Long.toString(millis);
				System.out.println("===== convertmillis in update first : "+convertmillis);
			}
			catch(Exception e){}
			
			// The result carries the "###" record, the label, the pass-through extras and
			// millisdatetime, the earliest trigger time in milliseconds. millisdatetime is "0"
			// only if no pass scheduled an alarm.
			Intent intetset = new Intent();  
			intetset.putExtra("CheckPage",checkForWhichPage);
			intetset.putExtra("ALLVALUE",finalAllRecord);
			intetset.putExtra("lableText",setLable);
			
			intetset.putExtra("videoId",videoId);
			intetset.putExtra("songArray",radiostreamUrl);
			
			intetset.putExtra("imageurl",radiostreamImageUrl);
			intetset.putExtra("channalName",radiostreamChannelname);
			
			
			intetset.putExtra("songlinkindex",radiostreamAudioIndex);
			intetset.putExtra("enableAutoPlay",enableAutoPlayCheck);
			intetset.putExtra("autoUpdateAlbumCheck",disableAutoalbum);
			
			
			
			intetset.putExtra("pageName",pageName);
			intetset.putExtra("appname",songAppName);
			intetset.putExtra("AUDIOTYPE",checkAudioType);
			intetset.putExtra("pageIndetify",pageIndetify);
			intetset.putExtra("pageIId",pageIId);
			intetset.putExtra("millisdatetime",convertmillis);
			
			System.out.println("===== convertmillis in update first : "+convertmillis);
			
			// Cancel finishes without calling setResult, so only a completed save returns code 101
			// with data.
			setResult(101,intetset);  
			finish();
		}
		catch(Exception e){e.printStackTrace();}
			
		break;
		
		//==================================================CheckBox functionality=============================================
		case R.id.chk_all:
			
			// In edit mode the select-all click has its own block, which ends in the break further
			// down, so the add-mode handling after it does not run for an edited record.
			if(checkForWhichPage.equalsIgnoreCase("foredit"))
			{
				
				if(chk_selectall.isChecked())
				{
					// With the box now ticked, each day already ticked is first removed from
					// selection, so the re-adding below leaves one entry per day. Wednesday is
					// ticked just before its check, so its text is always removed.
					if(chk_sunday.isChecked())
					{
						sunday=chk_sunday.getText().toString();
						System.out.println("==== sunday value : "+sunday);
						selection.remove(sunday);
					}
					if(chk_monday.isChecked())
					{
						monday=chk_monday.getText().toString();
						System.out.println("==== monday value : "+monday);
						selection.remove(monday);
					}
					if(chk_tuesday.isChecked())
					{
						tuesday=chk_tuesday.getText().toString();
						System.out.println("==== chk_tuesday value : "+tuesday);
						selection.remove(tuesday);
					}
					
					chk_wednesday.setChecked(true);
					if(chk_wednesday.isChecked())
					{
						wednesday=chk_wednesday.getText().toString();
						System.out.println("==== chk_wednesday value : "+wednesday);
						selection.remove(wednesday);
						
					}
					
					if(chk_thursday.isChecked())
					{
						thursday=chk_thursday.getText().toString();
						System.out.println("==== chk_thursday value : "+thursday);
						selection.remove(thursday);
						
					}
					if(chk_friday.isChecked())
					{
						friday=chk_friday.getText().toString();
						System.out.println("==== chk_friday value : "+friday);
						selection.remove(friday);
						
					}
					if(chk_saturday.isChecked())
					{
						saturday=chk_saturday.getText().toString();
						System.out.println("==== chk_saturday value : "+saturday);
						selection.remove(saturday);
						
					}
					
					
					UnSelectAll=chk_selectall.getText().toString().trim();
					System.out.println("==== select value : "+UnSelectAll);
					
					// The seven boxes are ticked and their texts added again only while the box
					// reads SelectAll; the text then flips to "UnSelect All".
					if(UnSelectAll.equalsIgnoreCase(SelectAll))
					{
						chk_selectall.setText("UnSelect All");
						
						chk_sunday.setChecked(true);
						if(chk_sunday.isChecked())
						{
							sunday=chk_sunday.getText().toString();
							System.out.println("==== sunday value : "+sunday);
							selection.add(sunday);
						}
						chk_monday.setChecked(true);
						if(chk_monday.isChecked())
						{
							monday=chk_monday.getText().toString();
							System.out.println("==== monday value : "+monday);
							selection.add(monday);
						}
						chk_tuesday.setChecked(true);
						if(chk_tuesday.isChecked())
						{
							tuesday=chk_tuesday.getText().toString();
							System.out.println("==== chk_tuesday value : "+tuesday);
							selection.add(tuesday);
						}
						chk_wednesday.setChecked(true);
						if(chk_wednesday.isChecked())
						{
							wednesday=chk_wednesday.getText().toString();
							System.out.println("==== chk_wednesday value : "+wednesday);
							selection.add(wednesday);
						}
						chk_thursday.setChecked(true);
						if(chk_thursday.isChecked())
						{
							thursday=chk_thursday.getText().toString();
							System.out.println("==== chk_thursday value : "+thursday);
							selection.add(thursday);
						}
						chk_friday.setChecked(true);
						if(chk_friday.isChecked())
						{
							friday=chk_friday.getText().toString();
							System.out.println("==== chk_friday value : "+friday);
							selection.add(friday);
						}
						chk_saturday.setChecked(true);
						if(chk_saturday.isChecked())
						{
							saturday=chk_saturday.getText().toString();
							System.out.println("==== chk_saturday value : "+saturday);
							selection.add(saturday);
						}
						
			
					}
					
				}
				else
				{
					// When the box is unticked and reads "UnSelect All", every day box is cleared
					// and each day text is removed once; the text then flips back to SelectAll.
					UnSelectAll=chk_selectall.getText().toString().trim();
					System.out.println("==== select value : "+UnSelectAll);
					
					if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
					{
						chk_selectall.setText(SelectAll);
						
						chk_sunday.setChecked(false);
						if(!chk_sunday.isChecked())
						{
							sunday=chk_sunday.getText().toString();
							System.out.println("==== sunday value : "+sunday);
							selection.remove(sunday);
							
						}
						chk_monday.setChecked(false);
						if(!chk_monday.isChecked())
						{
							monday=chk_monday.getText().toString();
							System.out.println("==== monday value : "+monday);
							selection.remove(monday);
							
						}
						chk_tuesday.setChecked(false);
						if(!chk_tuesday.isChecked())
						{
							tuesday=chk_tuesday.getText().toString();
							System.out.println("==== chk_tuesday value : "+tuesday);
							selection.remove(tuesday);
							
						}
						chk_wednesday.setChecked(false);
						if(!chk_wednesday.isChecked())
						{
							wednesday=chk_wednesday.getText().toString();
							System.out.println("==== chk_wednesday value : "+wednesday);
							selection.remove(wednesday);
							
						}
						
						chk_thursday.setChecked(false);
						if(!chk_thursday.isChecked())
						{
							thursday=chk_thursday.getText().toString();
							System.out.println("==== chk_thursday value : "+thursday);
							selection.remove(thursday);
							
						}
						chk_friday.setChecked(false);
						if(!chk_friday.isChecked())
						{
							friday=chk_friday.getText().toString();
							System.out.println("==== chk_friday value : "+friday);
							selection.remove(friday);
							
						}
						chk_saturday.setChecked(false);
						if(!chk_saturday.isChecked())
						{
							saturday=chk_saturday.getText().toString();
							System.out.println("==== chk_saturday value : "+saturday);
							selection.remove(saturday);
							
						}
					
						
					}
					
				}
				break;
				
			}
			
			
			// In add mode, ticking select-all ticks all seven boxes and rebuilds selection from
			// scratch. setChecked does not fire the click listener, so none of the single-day
			// cases run, and selection has to be filled here by hand.
			if(chk_selectall.isChecked())
			{
				
				
				UnSelectAll=chk_selectall.getText().toString().trim();
				System.out.println("==== select value : "+UnSelectAll);
				
				if(UnSelectAll.equalsIgnoreCase(SelectAll))
				{
					chk_selectall.setText("UnSelect All");
					
				}
				
				selection.clear(); // the days checked before are added again below
				chk_sunday.setChecked(true);
				if(chk_sunday.isChecked())
				{
					sunday=chk_sunday.getText().toString();
					System.out.println("==== sunday value : "+sunday);
					selection.add(sunday);
				}
				
				
				chk_monday.setChecked(true);
				if(chk_monday.isChecked())
				{
					monday=chk_monday.getText().toString();
					System.out.println("==== monday value : "+monday);
					selection.add(monday);
				}
				
				
				chk_tuesday.setChecked(true);
				if(chk_tuesday.isChecked())
				{
					tuesday=chk_tuesday.getText().toString();
					System.out.println("==== chk_tuesday value : "+tuesday);
					selection.add(tuesday);
				}
				
				
				chk_wednesday.setChecked(true);
				if(chk_wednesday.isChecked())
				{
					wednesday=chk_wednesday.getText().toString();
					System.out.println("==== chk_wednesday value : "+wednesday);
					selection.add(wednesday);
				}
				
				
				chk_thursday.setChecked(true);
				if(chk_thursday.isChecked())
				{
					thursday=chk_thursday.getText().toString();
					System.out.println("==== chk_thursday value : "+thursday);
					selection.add(thursday);
				}
				
				
				chk_friday.setChecked(true);
				if(chk_friday.isChecked())
				{
					friday=chk_friday.getText().toString();
					System.out.println("==== chk_friday value : "+friday);
					selection.add(friday);
				}
				
				
				chk_saturday.setChecked(true);
				if(chk_saturday.isChecked())
				{
					saturday=chk_saturday.getText().toString();
					System.out.println("==== chk_saturday value : "+saturday);
					selection.add(saturday);
				}
	
			}
			else
			{
				// Unticking select-all clears all seven boxes, removes each day's text once and
				// shows SelectAll again.
				UnSelectAll=chk_selectall.getText().toString().trim();
				System.out.println("==== select value : "+UnSelectAll);
				
				if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
				{
					chk_selectall.setText(SelectAll);
					
				}
				
				chk_sunday.setChecked(false);
				if(!chk_sunday.isChecked())
				{
					sunday=chk_sunday.getText().toString();
					System.out.println("==== sunday value : "+sunday);
					selection.remove(sunday);
					
				}
				
				
			
				chk_monday.setChecked(false);
				if(!chk_monday.isChecked())
				{
					monday=chk_monday.getText().toString();
					System.out.println("==== monday value : "+monday);
					selection.remove(monday);
					
				}
				
				
				chk_tuesday.setChecked(false);
				if(!chk_tuesday.isChecked())
				{
					tuesday=chk_tuesday.getText().toString();
					System.out.println("==== chk_tuesday value : "+tuesday);
					selection.remove(tuesday);
					
				}
				
				
				chk_wednesday.setChecked(false);
				if(!chk_wednesday.isChecked())
				{
					wednesday=chk_wednesday.getText().toString();
					System.out.println("==== chk_wednesday value : "+wednesday);
					selection.remove(wednesday);
					
				}
				
				
				chk_thursday.setChecked(false);
				if(!chk_thursday.isChecked())
				{
					thursday=chk_thursday.getText().toString();
					System.out.println("==== chk_thursday value : "+thursday);
					selection.remove(thursday);
					
				}
				
				
				chk_friday.setChecked(false);
				if(!chk_friday.isChecked())
				{
					friday=chk_friday.getText().toString();
					System.out.println("==== chk_friday value : "+friday);
					selection.remove(friday);
					
				}
				
				
				chk_saturday.setChecked(false);
				if(!chk_saturday.isChecked())
				{
					saturday=chk_saturday.getText().toString();
					System.out.println("==== chk_saturday value : "+saturday);
					selection.remove(saturday);
					
				}
			
				
			}
			
			break;
			
			
			
		   // Every day case follows one pattern. Ticking adds the box's text and, if the other six
		   // boxes are ticked too, ticks select-all and flips its text. Unticking removes one copy
		   // of the text and unticks select-all.
		   case R.id.chk_sunday:
			
			if(chk_sunday.isChecked())
			{
				sunday=chk_sunday.getText().toString();
				System.out.println("==== sunday value : "+sunday);
				selection.add(sunday);
			}
			if(chk_sunday.isChecked())
			{
				
				// Only the six other days are tested, because the clicked box is known to be
				// ticked at this point.
				if(chk_monday.isChecked() && chk_tuesday.isChecked()&&chk_wednesday.isChecked()&&chk_thursday.isChecked()&&chk_friday.isChecked()
						&& chk_saturday.isChecked())
				{
				
					chk_selectall.setChecked(true);
					UnSelectAll=chk_selectall.getText().toString().trim();
					System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
					// The text flips against its current value: "UnSelect All" becomes SelectAll,
					// and any other text becomes "UnSelect All".
					if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
					{
						chk_selectall.setText(SelectAll);
						
					}
					else
					{
						chk_selectall.setText("UnSelect All");
					}
					
				}
				else
				{
					
				}
				
			}
			else
			{
				System.out.println("=== sunday else called : ");
				
				// Removes the text stored when this box was last ticked or loaded in onCreate; a
				// value that is not in the list leaves the list unchanged.
				selection.remove(sunday);
				
				chk_selectall.setChecked(false);
				UnSelectAll=chk_selectall.getText().toString().trim();
				System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
				
				// Every branch of this chain sets the text to SelectAll, so the outcome is the
				// same whichever boxes are ticked: select-all unticked and reading SelectAll.
				if(!chk_sunday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				
				else if(!chk_monday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_tuesday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				
				else if(!chk_wednesday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_thursday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_friday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_saturday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else
				{
					chk_selectall.setText(SelectAll);
				}
				
			}
			
			break;
					case R.id.chk_monday:
						if(chk_monday.isChecked())
						{
							monday=chk_monday.getText().toString();
							System.out.println("==== monday value : "+monday);
							selection.add(monday);
						}
						
						if(chk_monday.isChecked())
						{
							
							if(chk_sunday.isChecked() && chk_tuesday.isChecked()&&chk_wednesday.isChecked()&&chk_thursday.isChecked()&&chk_friday.isChecked()
									&& chk_saturday.isChecked())
							{
							
								chk_selectall.setChecked(true);
								UnSelectAll=chk_selectall.getText().toString().trim();
								System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
								// Unlike the other days, both checks here test the text read
								// before any change, and the final else also writes "UnSelect
								// All", so ticking the last day through Monday always leaves the
								// box reading "UnSelect All".
								if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
								{
									chk_selectall.setText(SelectAll);
									
								}
								if(UnSelectAll.equalsIgnoreCase(SelectAll))
								{
									chk_selectall.setText("UnSelect All");
									
								}
								else
								{
									chk_selectall.setText("UnSelect All");
								}
								
							}
							else
							{
								
							}
							
						}
						else
						{
							selection.remove(monday);
							
							chk_selectall.setChecked(false);
							UnSelectAll=chk_selectall.getText().toString().trim();
							System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
							
							if(!chk_sunday.isChecked())
							{
								chk_selectall.setText(SelectAll);
								chk_selectall.setChecked(false);
							}
							
							else if(!chk_monday.isChecked())
							{
								chk_selectall.setText(SelectAll);
								chk_selectall.setChecked(false);
							}
							else if(!chk_tuesday.isChecked())
							{
								chk_selectall.setText(SelectAll);
								chk_selectall.setChecked(false);
							}
							
							else if(!chk_wednesday.isChecked())
							{
								chk_selectall.setText(SelectAll);
								chk_selectall.setChecked(false);
							}
							else if(!chk_thursday.isChecked())
							{
								chk_selectall.setText(SelectAll);
								chk_selectall.setChecked(false);
							}
							else if(!chk_friday.isChecked())
							{
								chk_selectall.setText(SelectAll);
								chk_selectall.setChecked(false);
							}
							else if(!chk_saturday.isChecked())
							{
								chk_selectall.setText(SelectAll);
								chk_selectall.setChecked(false);
							}
							else
							{
								chk_selectall.setText(SelectAll);
							}
							
						}	
						break;
				case R.id.chk_tuesday:
					if(chk_tuesday.isChecked())
					{
						tuesday=chk_tuesday.getText().toString();
						System.out.println("==== chk_tuesday value : "+tuesday);
						selection.add(tuesday);
					}
					
					if(chk_tuesday.isChecked())
					{
						
						if(chk_sunday.isChecked() && chk_monday.isChecked()&&chk_wednesday.isChecked()&&chk_thursday.isChecked()&&chk_friday.isChecked()
								&& chk_saturday.isChecked())
						{
							
							chk_selectall.setChecked(true);
							UnSelectAll=chk_selectall.getText().toString().trim();
							System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
							// This else-if flips the text the same way as the Sunday case does.
							if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
							{
								chk_selectall.setText(SelectAll);
								
							}
							else if(UnSelectAll.equalsIgnoreCase(SelectAll))
							{
								chk_selectall.setText("UnSelect All");
								
							}
							else
							{
								chk_selectall.setText("UnSelect All");
							}
							
							
						}
						else
						{
							
						}
						
					}
					else
					{
						selection.remove(tuesday);
						
						chk_selectall.setChecked(false);
						UnSelectAll=chk_selectall.getText().toString().trim();
						System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
						
						if(!chk_sunday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						
						else if(!chk_monday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_tuesday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						
						else if(!chk_wednesday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_thursday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_friday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_saturday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else
						{
							chk_selectall.setText(SelectAll);
						}
						
					}			
					
					break;
				case R.id.chk_wednesday:
					if(chk_wednesday.isChecked())
					{
						wednesday=chk_wednesday.getText().toString();
						System.out.println("==== chk_wednesday value : "+wednesday);
						selection.add(wednesday);
						
					}
					
					
					if(chk_wednesday.isChecked())
					{
						
						
						if(chk_sunday.isChecked() && chk_tuesday.isChecked()&&chk_monday.isChecked()&&chk_thursday.isChecked()&&chk_friday.isChecked()
								&& chk_saturday.isChecked())
						{
							
						
							chk_selectall.setChecked(true);
							UnSelectAll=chk_selectall.getText().toString().trim();
							System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
							if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
							{
								chk_selectall.setText(SelectAll);
								
							}
							else
							{
								chk_selectall.setText("UnSelect All");
							}
						}
						else
						{
							
						}
						
					}
					else
					{
						selection.remove(wednesday);
						
						
						chk_selectall.setChecked(false);
						UnSelectAll=chk_selectall.getText().toString().trim();
						System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
						
						if(!chk_sunday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						
						else if(!chk_monday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_tuesday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						
						else if(!chk_wednesday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_thursday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_friday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_saturday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else
						{
							chk_selectall.setText(SelectAll);
						}
						
					}
					
			
		break;
		case R.id.chk_thursday:
			if(chk_thursday.isChecked())
			{
				thursday=chk_thursday.getText().toString();
				System.out.println("==== chk_thursday value : "+thursday);
				selection.add(thursday);
				
			}
			
			
			if(chk_thursday.isChecked())
			{
				
				
				if(chk_sunday.isChecked() && chk_tuesday.isChecked()&&chk_wednesday.isChecked()&&chk_monday.isChecked()&&chk_friday.isChecked()
						&& chk_saturday.isChecked())
				{
					
					chk_selectall.setChecked(true);
					UnSelectAll=chk_selectall.getText().toString().trim();
					System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
					if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
					{
						chk_selectall.setText(SelectAll);
						
					}
					else
					{
						chk_selectall.setText("UnSelect All");
					}
				}
				else
				{
					
				}
				
			}
			else
			{
				selection.remove(thursday);
				
				chk_selectall.setChecked(false);
				UnSelectAll=chk_selectall.getText().toString().trim();
				System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
				
				if(!chk_sunday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				
				else if(!chk_monday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_tuesday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				
				else if(!chk_wednesday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_thursday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_friday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_saturday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else
				{
					chk_selectall.setText(SelectAll);
				}
			
				
			}
					
			
		break;
		case R.id.chk_friday:
			if(chk_friday.isChecked())
			{
				friday=chk_friday.getText().toString();
				System.out.println("==== chk_friday value : "+friday);
				selection.add(friday);
			}
			
			
			if(chk_friday.isChecked())
			{
				
				
				if(chk_sunday.isChecked() && chk_tuesday.isChecked()&&chk_wednesday.isChecked()&&chk_thursday.isChecked()&&chk_monday.isChecked()
						&& chk_saturday.isChecked())
				{
					
					chk_selectall.setChecked(true);
					UnSelectAll=chk_selectall.getText().toString().trim();
					System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
					if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
					{
						chk_selectall.setText(SelectAll);
						
					}
					else
					{
						chk_selectall.setText("UnSelect All");
					}
					
				}
				else
				{
					
				}
				
			}
			else
			{
				selection.remove(friday);
				
				chk_selectall.setChecked(false);
				UnSelectAll=chk_selectall.getText().toString().trim();
				System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
				
				if(!chk_sunday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				
				else if(!chk_monday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_tuesday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				
				else if(!chk_wednesday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_thursday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_friday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else if(!chk_saturday.isChecked())
				{
					chk_selectall.setText(SelectAll);
					chk_selectall.setChecked(false);
				}
				else
				{
					chk_selectall.setText(SelectAll);
				}
				
			}
					
		break;
		case R.id.chk_saturday:
			
					if(chk_saturday.isChecked())
					{
						saturday=chk_saturday.getText().toString();
						System.out.println("==== chk_saturday value : "+saturday);
						selection.add(saturday);
					}
					
					
					
					if(chk_saturday.isChecked())
					{
						
						
						if(chk_sunday.isChecked() && chk_tuesday.isChecked()&&chk_wednesday.isChecked()&&chk_thursday.isChecked()&&chk_friday.isChecked()
								&& chk_monday.isChecked())
						{
							
							chk_selectall.setChecked(true);
							UnSelectAll=chk_selectall.getText().toString().trim();
							System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
							if(UnSelectAll.equalsIgnoreCase("UnSelect All"))
							{
								chk_selectall.setText(SelectAll);
								
							}
							else
							{
								chk_selectall.setText("UnSelect All");
							}
						}
						else
						{
							
						}
						
					}
					else
					{
						selection.remove(saturday);
						
						chk_selectall.setChecked(false);
						UnSelectAll=chk_selectall.getText().toString().trim();
						System.out.println("====== UnSelectAll is in else : "+UnSelectAll);
						
						if(!chk_sunday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						
						else if(!chk_monday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_tuesday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						
						else if(!chk_wednesday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_thursday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_friday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else if(!chk_saturday.isChecked())
						{
							chk_selectall.setText(SelectAll);
							chk_selectall.setChecked(false);
						}
						else
						{
							chk_selectall.setText(SelectAll);
						}
						
					}
					
					
		break;
		}
	}
			

	/**
	 * Although alarmDate is a field, only the save loop sets and reads it, and it holds the
	 * trigger time of the current pass.
	 */
	Date alarmDate;

	/**
	 * Builds currentDate as day-month-year with no zero padding, adding 1 because the picker's
	 * month is zero-based; day 5 with month index 0 gives "5-1-" followed by the year.
	 */
	private void updateDisplay() {
		
		currentDate=day+"-"+(month+1)+"-"+year;
		Log.i("DATE", currentDate);
		
	}
	
	
	
	/**
	 * TIME_DIALOG_ID is the id the time field's click passes to showDialog; onCreateDialog
	 * switches on both ids.
	 */
	private static final int TIME_DIALOG_ID=0;
	private static final int DATE_DIALOG_ID=1;
	/**
	 * showDialog calls this the first time an id is requested. The time picker uses the 24-hour
	 * view exactly when the device setting does, and any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Opens on the year, month and day fields, which stay at their default of zero until
			// myDateSetListener sets them.
			return new DatePickerDialog(this, myDateSetListener, year, month, day);
		case TIME_DIALOG_ID:
			
			
			if(DateFormat.is24HourFormat(this))
			{
				
				return new TimePickerDialog(this, timePickerListener, hour, minute, true);
			}
			else
			{
				return new TimePickerDialog(this, timePickerListener, hour, minute, false);
			}
			
		}
		return null;
	}
	
	/**
	 * Stores the picked date in the fields, rebuilds currentDate and writes it into txtdate.
	 */
	DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener(){
		public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) 
		{
			year = yearSelected;
			month = monthOfYear;
			day = dayOfMonth;
			updateDisplay();
			txtdate.setText(currentDate);
		}
	}; 
	private TimePickerDialog.OnTimeSetListener timePickerListener =  new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hour   = hourOfDay;
			// The parameter minute hides the field, so the field is reached through
			// UpdateFirst.this; hour has no parameter of that name and is written directly.
			UpdateFirst.this.minute = minute;
			
			
			// The text written here must match the pattern save parses it with: "HH:mm" under the
			// 24-hour setting, "hh:mm a" otherwise.
			if(DateFormat.is24HourFormat(UpdateFirst.this))
			{
				txttime.setText(	new StringBuilder().append(pad(hour)).append(":").append(pad(minute)));
			}
			else
			{
				// Converts the 0–23 picker hour to a 12-hour clock. Hour 0 has 12 added and
				// becomes 12 AM, 12 stays as PM, 13–23 lose 12 and become PM, and 1–11 are AM. For
				// example, 13:05 shows "01:05 PM" and 0:30 shows "12:30 AM". The hour field keeps
				// the converted value.
				if (hour == 0) 
				{
					  hour += 0xC;
					  format = "AM";
					  
					}
					else if (hour == 12)
					{
					  format = "PM";
					}
					else if (hour > 12) {
					  hour -= 12;
					  format = "PM";
					}
					else
					{
					  format = "AM";
					}
					
					
					txttime.setText(	new StringBuilder().append(pad(hour)).append(":").append(pad(minute)).append((" "+format)));
			}
			
			
		}
	};
	/**
	 * Adds a leading zero below 10 so the text fits the two-digit hour and minute fields; 7 gives
	 * "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	public void stopService(View view)
	{
		// make a boolean variable to false.
		new MyAlarmService().isRunning= false;
		// create a intent to stop the service.
		Intent myService = new Intent(getBaseContext(),MyAlarmService.class);
		// This call passes an Intent, so it resolves to Context.stopService rather than back into
		// this View overload.
		stopService(myService);
	}
	
	public boolean checkCheckBoxValue()
	{
		
		return false;
		
	}
	
	// Comparator<String> comparator for comparing and sorting the ArrayList of strings
	 public final class MyComparator implements Comparator<String> 
	  {

	  /**
	   * Defines the sort order, Monday to Sunday. Matching is case-insensitive, so a checkbox text
	   * "Monday" matches "monday".
	   */
	  private  String[] items = 
	    {
		
		"monday", "tuesday","wednesday", "thursday", "friday", "saturday",
		"sunday"};

	  // compare method to compare 2 strings in ArrayList and return according to their index in items[]
	  public int compare(String string1, String string2) //compare 2 strings
	  {
		// A string not in items keeps position items.length, which is 7, and so sorts after every
		// day. compare("Sunday", "Monday") gives 6 − 0 = 6, placing Monday first, and equal names
		// give 0; since Collections.sort is stable, strings that match no day keep their relative
		// order.
		int p1 = items.length; //set default position of String1
		int p2 = items.length; //set default position of String2

		for (int i = 0; i < items.length; i++) 
		{
		  if (items[i].equalsIgnoreCase(string1)) 
		  {
		p1 = i; //set position of String1 if it is present in items[]
		  }
		  if (items[i].equalsIgnoreCase(string2))
		  {
		p2 = i; //set position of String2 if it is present in items[]
		  }
		}
		//Returns if p1=p2 then return 0 means both are equal
		return p1 - p2; //else return the respective values
	  }
	  }
	
	
	/**
	 * Reads the app's label through the string resource id held in the application info.
	 */
	public String getApplicationName() 
	{
		    int stringId = this.getApplicationInfo().labelRes;
		    return this.getString(stringId);
	}
	String Device_Oriantation="";
	int Oriantation_ID;
	/**
	 * Maps the configuration's orientation to Device_Oriantation; the square value and any
	 * unlisted value both give an empty string, and undefined gives "UNDEFINED".
	 */
	private void Check_Device_Oriantation() 
	{
		Oriantation_ID= this.getResources().getConfiguration().orientation;
		
		 switch (Oriantation_ID)
		 {
			case Configuration.ORIENTATION_LANDSCAPE:
				
				Device_Oriantation="LANDSCAPE";
	 		break;
	 		
			case Configuration.ORIENTATION_PORTRAIT:
				
				Device_Oriantation="PORTRAIT";
			 	 		 
				break;
	 	
			case Configuration.ORIENTATION_SQUARE:
		
				Device_Oriantation="";
				
				break;
	 	
			case Configuration.ORIENTATION_UNDEFINED:
				
				Device_Oriantation="UNDEFINED";
				
				break;
	 	
			default:
				
				Device_Oriantation="";
				
				break;
			}
	}
	
	
	/**
	 * Uses pageName as the title when it is non-empty, and otherwise the app_name string resource.
	 */
	private void ConfigActionBar() {
		// Enable the back button on Action Bar
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// Check if page name is empty or not
		if (!(pageName.equalsIgnoreCase(""))) 
		{
			setTitle(pageName); 
		} 
		else 
		{  
			
			// If pageName is blank, App Name is set as title
			setTitle(getResources().getString(R.string.app_name));  // App Name is set as title
			
		}		

	}

	RelativeLayout rlcustomeheader;
	ImageButton closeBtn;
	//CustomHeaderBar
	String foldername="";
	String HeaderBarbackgroundColor,HeaderbarTextColor,navigationBarType;
	
	private void actionBarConfig() {	
	}

	
}
