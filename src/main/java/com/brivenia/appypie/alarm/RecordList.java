/*
 * Shows the alarms stored for one stream, keyed by the songlinkindex extra, and lets the user add
 * or edit them through UpdateFirst. On creation it may insert a new alarm carried in the ALLVALUE
 * extra as time###days###label, then rebuild the list from the database. Adding uses request code
 * 12 and editing uses request code 11, and onActivityResult acts only on result code 101, either
 * by inserting the returned record or by re-reading the rows. The static checkforpage holds "ADD"
 * or "foredit" from the click that opens UpdateFirst until the result is handled, while the mode
 * read at start comes from AlarmAdapter.checkforpage.
 */
package com.brivenia.appypie.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;

import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

public class RecordList extends AppCompactView implements View.OnClickListener {

    int size = 0;
    String foldername = "";
    private ListView listView;
    DataItems alarmData;
    ArrayList<DataItems> arrayList;
    private String record;
    private String radiostreamUrl, radiostreamImageUrl, radiostreamChannelname, radiostreamAudioIndex, radiostreamappCustomName;
    private String enableAutoPlayCheck, disableAutoalbum , songAppName , checkAudioType ;
    private String pageName, checkpagefrom , pageIndetify, pageIId;
    private String milldateandTime;
    File SDCardRoot;
    private SharedPreferences.Editor sEdit;
    private Switch simpleswitch;
    private Button clickbtn;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * alarmAdapter, databaseHelper and sharedpreferences are static, so the last RecordList
     * created replaces them for every instance.
     */
    static AlarmAdapter alarmAdapter;
    static DataBaseTest databaseHelper;
    static SharedPreferences sharedpreferences;
    /**
     * Public and static: onClick sets it to "ADD" and an item click sets it to "foredit", and
     * onActivityResult and the hasStoredRows block in onCreate read it to pick a branch.
     */
    public static String checkforpage = "";
    String navigationBarType;
    String HeaderBarbackgroundColor;
    String HeaderbarTextColor;
    Button closeBtn;
    Preferences mpreferences;
    int Oriantation_ID;
    String Device_Oriantation = "";
    File file;
    String ImgURl_Port;
    String ImgURl_Land;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.alarmlistdata);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        databaseHelper = DataBaseTest.getInstance(this);
        // A one-time snapshot of AlarmAdapter's own checkforpage; later changes to that field do
        // not reach this activity.
        checkpagefrom = AlarmAdapter.checkforpage;
        listView = findViewById(R.id.lstalarmdetails);

        try {
            // The add button is wired before the extras are read, so an exception while reading
            // them leaves the later fields null while the button still works.
            clickbtn = findViewById(R.id.addalarm);
            clickbtn.setOnClickListener(this);

            record = savedInstanceState == null ? getIntent().getStringExtra("ALLVALUE") : ""; // recreated: its record is stored already
            System.out.println("=== record : " + record);

            // These extras are kept in fields so onClick can forward them to UpdateFirst when an
            // alarm is added.
            radiostreamUrl = getIntent().getStringExtra("songArray");
            System.out.println("====== radiostreamUrl in RecordList : " + radiostreamUrl);

            radiostreamImageUrl = getIntent().getStringExtra("imageurl");
            System.out.println("====== radiostreamImageUrl in RecordList : " + radiostreamImageUrl);

            radiostreamChannelname = getIntent().getStringExtra("channalName");
            System.out.println("====== radiostreamChannelname in RecordList : " + radiostreamChannelname);

            radiostreamappCustomName = getIntent().getStringExtra("appcustumName");
            System.out.println("====== radiostreamappCustomName in RecordList : " + radiostreamappCustomName);

            radiostreamAudioIndex = getIntent().getStringExtra("songlinkindex");
            System.out.println("====== radiostreamAudioIndex in RecordList : " + radiostreamAudioIndex);

            enableAutoPlayCheck = getIntent().getStringExtra("enableAutoPlay");
            disableAutoalbum = getIntent().getStringExtra("autoUpdateAlbumCheck");

            System.out.println("====== checkpagefrom in RecordList : " + checkpagefrom);
            System.out.println("===== click button : " + clickbtn);

            pageName = getIntent().getStringExtra("pageName");
            songAppName = getIntent().getStringExtra("appname");
            System.out.println("====== songAppName in Recordlist : " + songAppName);
            checkAudioType = getIntent().getStringExtra("AUDIOTYPE");

            System.out.println("====== checkAudioType in Recordlist : " + checkAudioType);
            pageIndetify = getIntent().getStringExtra("pageIndetify");
            pageIId = getIntent().getStringExtra("pageIId");
            // The alarm's time in epoch milliseconds as text; it is passed as the last argument of
            // insertAlarmDetails, next to the "ON" status.
            milldateandTime = getIntent().getStringExtra("millisdatetime");
            System.out.println("====== milldateandTime in Recordlist : " + milldateandTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The page-specific loading below only runs when stored rows were found without error
        boolean hasStoredRows = false;
        try {
            // Counts the rows stored for this stream; the branches below choose between showing
            // those rows and first storing the incoming record.
            int checkrow = databaseHelper.rowcount(radiostreamAudioIndex);
            System.out.println("======= checkrow in recordlist : " + checkrow);

            // With stored rows the list is shown at once; the hasStoredRows block below may then
            // reload it or add to it.
            if (checkrow > 0) {

                System.out.println("======= checkrow 0 se bda ha in recordlist : " + checkrow);
                arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);
                System.out.println("====== arrayList of size : " + arrayList.size());

                listView = findViewById(R.id.lstalarmdetails);
                alarmAdapter = new AlarmAdapter(this, arrayList);
                listView.setAdapter(alarmAdapter);
            }

            if (checkrow <= 0){
                // In edit mode with no stored rows, the list is read but no adapter is set, so the
                // ListView stays empty.
                if (checkpagefrom.equalsIgnoreCase("foredit")) {

                    arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);
                } else if (!record.equalsIgnoreCase("")) {
                    // The record splits on "###" into time, days and label; e.g.
                    // "07:30###Monday,Friday###Wake" gives "07:30", "Monday,Friday" and "Wake".
                    // With fewer than three parts an ArrayIndexOutOfBoundsException is caught
                    // below and nothing is stored.
                    String time = record.split("###")[0];
                    String days = record.split("###", -1)[1];
                    String lables = record.split("###", -1)[2]; // -1: an empty label too
                    System.out.println("==== time in adapter : " + time);
                    System.out.println("==== days in adapter : " + days);
                    System.out.println("==== lable in adapter : " + lables);

                    arrayList = new ArrayList<>();
                    DataItems alarmData = new DataItems();
                    alarmData.setSettime(time);
                    alarmData.setDays(days);
                    alarmData.setLable(lables);
                    alarmData.setDatetime(milldateandTime);

                    System.out.println("=== arrlist sine " + arrayList.size());
                    // The alarm is stored switched ON under this stream's index, and the list is
                    // then reread from the database instead of being built locally, so each item
                    // holds what was stored.
                    databaseHelper.insertAlarmDetails(time, days, lables, radiostreamAudioIndex, "ON", milldateandTime);

                    arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);
                    System.out.println("=== Getdaat question_List " + arrayList.toString());
                    System.out.println("=== array size from db : " + arrayList.size());

                    listView = findViewById(R.id.lstalarmdetails);
                    alarmAdapter = new AlarmAdapter(this, arrayList);
                    listView.setAdapter(alarmAdapter);

                }

            }
            // When rows already existed, the first branch has set an adapter, and this flag also
            // lets the block below run.
            hasStoredRows = checkrow > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (hasStoredRows) {
            try {

                // In edit mode the rows are reloaded so an edited row shows its stored values.
                if (checkpagefrom.equalsIgnoreCase("foredit")) {
                    System.out.println("===== checkpagefrom in foredit recordlist : " + checkpagefrom);
                    arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);

                    listView = findViewById(R.id.lstalarmdetails);
                    alarmAdapter = new AlarmAdapter(this, arrayList);
                    listView.setAdapter(alarmAdapter);

                } else if ((checkforpage.equalsIgnoreCase("ADD"))) {

                    // In add mode with rows already present, a carried record becomes one more
                    // row; a recreated activity has an empty record here, so the insert is not
                    // repeated.
                    if (!record.equalsIgnoreCase("")) {
                        String time = record.split("###")[0];
                        String days = record.split("###", -1)[1];
                        String lables = record.split("###", -1)[2]; // -1: an empty label too
                        System.out.println("==== time in adapter : " + time);
                        System.out.println("==== days in adapter : " + days);
                        System.out.println("==== lable in adapter : " + lables);

                        arrayList = new ArrayList<>();
                        DataItems alarmData = new DataItems();
                        alarmData.setSettime(time);
                        alarmData.setDays(days);
                        alarmData.setLable(lables);
                        alarmData.setDatetime(milldateandTime);

                        System.out.println("=== arrlist sine " + arrayList.size());

                        databaseHelper.insertAlarmDetails(time, days, lables, radiostreamAudioIndex, "ON", milldateandTime);

                        arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);
                        System.out.println("=== Getdaat question_List " + arrayList.toString());
                        System.out.println("=== array size from db : " + arrayList.size());

                        listView = findViewById(R.id.lstalarmdetails);
                        alarmAdapter = new AlarmAdapter(this, arrayList);
                        listView.setAdapter(alarmAdapter);

                    }
                } else {

                    // Any other mode only reloads the rows; notifyDataSetChanged on the fresh
                    // adapter just triggers a redraw.
                    System.out.println("===== else is : ");
                    arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);
                    System.out.println("===== arrayList ki size in else  : " + arrayList.size());
                    listView = findViewById(R.id.lstalarmdetails);
                    alarmAdapter = new AlarmAdapter(this, arrayList);
                    listView.setAdapter(alarmAdapter);
                    alarmAdapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Device_Oriantation starts from the current configuration, and onConfigurationChanged
        // updates it afterwards.
        Check_Device_Oriantation();

        // Clicks index into arrayList, so it must hold the same rows as the adapter last set on
        // the list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                String getid = arrayList.get(position).getId();
                String getdays = arrayList.get(position).getDays();
                String gettime = arrayList.get(position).getSettime();
                String getlable = arrayList.get(position).getLable();

                // Marking "foredit" before launching lets the request-11 result be treated as an
                // edit; the row's id, time, days and label are sent to UpdateFirst.
                checkforpage = "foredit";
                Intent intent = new Intent(RecordList.this, UpdateFirst.class);
                intent.putExtra("EditTime", gettime);
                intent.putExtra("EditDays", getdays);
                intent.putExtra("EditLable", getlable);
                intent.putExtra("ID", getid);
                intent.putExtra("songlinkindex", radiostreamAudioIndex);
                startActivityForResult(intent, 11);

            }
        });

        getSupportActionBar().setHomeButtonEnabled(true);
        actionBarConfig();
        setTitle("Alarm");

    }

    /**
     * The header icon acts as the back button.
     */
    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }

    private void actionBarConfig() {
    }

    /**
     * Reads the app label from its string resource; if the manifest label is a literal rather than
     * a resource, labelRes is 0 and getString throws Resources.NotFoundException.
     */
    public String getApplicationName() {
        ApplicationInfo applicationInfo = this.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return this.getString(stringId);
    }

    /**
     * Called only when the activity handles configuration changes itself; otherwise it is
     * recreated and Check_Device_Oriantation sets the field again from onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Device_Oriantation = "LANDSCAPE";
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Device_Oriantation = "PORTRAIT";
        }
    }

    /**
     * Maps the configuration's orientation constant to a text label, and any value it does not
     * list gives an empty string.
     */
    private void Check_Device_Oriantation() {
        Oriantation_ID = getResources().getConfiguration().orientation;
        switch (Oriantation_ID) {
            case Configuration.ORIENTATION_UNDEFINED:
                Device_Oriantation = "UNDEFINED";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Device_Oriantation = "LANDSCAPE";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Device_Oriantation = "PORTRAIT";
                break;
            default:
                Device_Oriantation = "";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; a click on any other view does nothing.
        switch (v.getId()) {
            case R.id.addalarm:
                try {
                    System.out.println("===== add alarm is called ");
                    // Setting "ADD" before launching is what makes the request-12 result insert a
                    // new row.
                    checkforpage = "ADD";
                    Intent intent = new Intent(RecordList.this, UpdateFirst.class);
                    intent.putExtra("songArray", this.radiostreamUrl);
                    intent.putExtra("imageurl", this.radiostreamImageUrl);
                    intent.putExtra("channalName", this.radiostreamChannelname);
                    intent.putExtra("songlinkindex", this.radiostreamAudioIndex);
                    intent.putExtra("enableAutoPlay", this.enableAutoPlayCheck);
                    intent.putExtra("autoUpdateAlbumCheck", this.disableAutoalbum);
                    intent.putExtra("pageName", this.pageName);

                    //==================== stream audio =================

                    intent.putExtra("appname", HomeActivity.staticAppName);
                    intent.putExtra("AUDIOTYPE", checkAudioType);
                    intent.putExtra("pageIndetify", pageIndetify);
                    intent.putExtra("pageIId", pageIId);

                    startActivityForResult(intent, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // record and milldateandTime are overwritten from the returned intent before the request
        // code is checked, so the values inserted later are the ones the result carries.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("===== gfishdguisjgsdf" + record);
        try {
            // If the child returns no Intent, for example after back is pressed, data is null,
            // this call throws, and the catch leaves the list as it was.
            String checkPage = data.getStringExtra("CheckPage");
            record = data.getStringExtra("ALLVALUE");
            String lable = data.getStringExtra("lableText");
            String videoId = data.getStringExtra("videoId");
            String radiostreamUrl = data.getStringExtra("songArray");
            String radiostreamImageUrl = data.getStringExtra("imageurl");
            String radiostreamChannelname = data.getStringExtra("channalName");
            data.getStringExtra("songlinkindex");
            String enableAutoPlayCheck = data.getStringExtra("EnableAutoPlayCheck");
            String disableAutoalbum = data.getStringExtra("DisableAutoalbum");
            milldateandTime = data.getStringExtra("millisdatetime");

            // For the edit flow, a result of 101 with CheckPage "foredit" rereads the rows using
            // this activity's own songlinkindex, not the index in the result.
            if (requestCode == 11) {

                if (resultCode == 101) {

                    if (checkPage.equalsIgnoreCase("foredit")) {

                        String time = data.getStringExtra("ALLVALUE");
                        String settime = data.getStringExtra("lableText");
                        String videoId1 = data.getStringExtra("videoId");
                        String radiostreamUrl1 = data.getStringExtra("songArray");
                        String radiostreamImageUrl1 = data.getStringExtra("imageurl");
                        String radiostreamChannelname1 = data.getStringExtra("channalName");
                        String radiostreamAudioIndex1 = data.getStringExtra("songlinkindex");
                        String enableAutoPlayCheck1 = data.getStringExtra("EnableAutoPlayCheck");
                        String disableAutoalbum1 = data.getStringExtra("DisableAutoalbum");

                        arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);
                        System.out.println("===== arrayList ki size in else  : " + arrayList.size());
                        listView = findViewById(R.id.lstalarmdetails);
                        alarmAdapter = new AlarmAdapter(this, arrayList);
                        listView.setAdapter(alarmAdapter);
                        alarmAdapter.notifyDataSetChanged();

                    }
                }
            } else if (requestCode == 12) {
                // In the add flow with checkforpage "ADD" and a non-empty record, the returned
                // time###days###label is stored switched ON with the returned millisecond time and
                // the list is rebuilt; in any other case the list is only reread.
                if (resultCode == 101) {
                    System.out.println("===== gdfgdf");
                    if ((checkforpage.equalsIgnoreCase("ADD"))) {
                        if (!record.equalsIgnoreCase("")) {
                            // A record with fewer than three ### parts throws here, and nothing is
                            // stored.
                            String newtime = record.split("###")[0];
                            String newdays = record.split("###", -1)[1];
                            String newlables = record.split("###", -1)[2]; // -1: an empty label too

                            System.out.println("==== time in adapter : " + newtime);
                            System.out.println("==== days in adapter : " + newdays);
                            System.out.println("==== lable in adapter : " + newlables);
                            System.out.println("==== datetime in adapter : " + milldateandTime);

                            arrayList = new ArrayList<>();
                            DataItems alarmData = new DataItems();
                            alarmData.setSettime(newtime);
                            alarmData.setDays(newdays);
                            alarmData.setLable(newlables);
                            alarmData.setDatetime(milldateandTime);
                            System.out.println("=== arrlist sine " + arrayList.size());

                            databaseHelper.insertAlarmDetails(newtime, newdays, newlables, radiostreamAudioIndex, "ON", milldateandTime);
                            arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);
                            System.out.println("=== Getdaat question_List " + arrayList.toString());
                            System.out.println("=== array size from db : " + arrayList.size());
                            listView = findViewById(R.id.lstalarmdetails);
                            alarmAdapter = new AlarmAdapter(this, arrayList);
                            listView.setAdapter(alarmAdapter);

                        }

                    } else {
                        System.out.println("===== else is : ");
                        arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);
                        System.out.println("===== arrayList ki size in else  : " + arrayList.size());
                        listView = findViewById(R.id.lstalarmdetails);
                        alarmAdapter = new AlarmAdapter(this, arrayList);
                        listView.setAdapter(alarmAdapter);
                        alarmAdapter.notifyDataSetChanged();

                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the activity keeps its previous list.
            e.printStackTrace();
        }
    }

}
