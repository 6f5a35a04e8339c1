/*
 * Binds a list of DataItems alarms to list rows that show each alarm's time, days and label, with
 * a delete button and an on/off switch. getView reuses row views through a ViewHolder kept in each
 * view's tag, and stamps both buttons with the row's current position, which the click handlers
 * read back. Deleting removes the row from the DataBaseTest table, stops MyAlarmService and drops
 * the item from the list. Toggling rewrites the row's button status as "ON" or "OFF" and records
 * the switch state in the "MyPrefs" preferences file, which MyAlarmService also opens.
 */
package com.brivenia.appypie.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivenia.appypie.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmAdapter extends BaseAdapter{

    private ArrayList<DataItems> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Static, so the last switch state written by any adapter instance can be read without a
     * reference to the adapter; it mirrors the "checkswitchButtonStatus" preference.
     */
    public  static boolean checkswitchButtonStatus = false;
    /**
     * Static, and reset to an empty string whenever a delete button is clicked, before the confirm
     * dialog is shown.
     */
    public  static  String checkforpage= "";

    /**
     * Same file name as MyAlarmService.MyPREFERENCES, so both classes read and write one
     * preferences file.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;

    /**
     * Assigned from DataBaseTest.getInstance on each delete or toggle; because that method returns
     * a singleton, every assignment yields the same object.
     */
    static DataBaseTest  databaseHelper ;
    /**
     * Row index of the last delete click, kept in a field because the dialog's OK handler runs
     * later and reads it from here.
     */
    private int pos;
    SparseBooleanArray mCheckStates;


    /**
     * Keeps the caller's list by reference, so an item removed by a delete is also gone from the
     * caller's list.
     */
    public AlarmAdapter(Context aContext, ArrayList<DataItems> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
        mCheckStates = new SparseBooleanArray(listData.size());
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an item above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // Only a fresh row is inflated and searched for its child views; a recycled row brings its
        // ViewHolder in its tag, which avoids repeated findViewById calls.
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.custom_data, null);
            holder = new ViewHolder();
            holder.settime = convertView.findViewById(R.id.title);
            holder.days = convertView.findViewById(R.id.reporter);
            holder.lable = convertView.findViewById(R.id.date);
            holder.btndelete = convertView.findViewById(R.id.btndlt);
            holder.btnenableDisable = convertView.findViewById(R.id.simpleSwitch);
            convertView.setTag(holder);
        }
        else
            {
            holder = (ViewHolder) convertView.getTag();
        }

        System.out.println("======= listData.get(position).getDays() "+ listData.get(position).getDays());

        holder.settime.setText(listData.get(position).getSettime());


        // The seven names must appear in this order, separated by single spaces. For example,
        // "Monday Tuesday Wednesday Thursday Friday Saturday Sunday" shows "Every Day", while
        // "Monday Friday" is shown as stored.
        if(listData.get(position).getDays().contains("Monday\u0020Tuesday\u0020Wednesday\u0020Thursday\u0020Friday\u0020Saturday\u0020Sunday")){
            holder.days.setText("Every Day");
        } else
            {
            holder.days.setText(listData.get(position).getDays());
        }



        listData.get(position).getSettime();
        try {
            Calendar calendar = Calendar.getInstance();
            System.out.println("=== Current time => "+calendar.getTime());

            boolean time_format = android.text.format.DateFormat.is24HourFormat(context);
            SimpleDateFormat df ;
            if(time_format){
                df = new SimpleDateFormat("HH:mm");
            }
            else
            {
                df = new SimpleDateFormat("hh:mm a");
            }
            String formattedDate =df.format(calendar.getTime());
            System.out.println("=== get current time is in adapter: "+formattedDate);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = sdf.format(calendar.getTime());
            System.out.println("=== formatted date adapter: "+currentDate);
            Date date1 = new SimpleDateFormat("dd-MM-yyyy").parse(currentDate);
            System.out.println("====== date1 in adapter : "+date1);

            String goaltime = new SimpleDateFormat("EEEE").format(date1);
            System.out.println("=== goal is in adapter: "+goaltime);



        } catch (Exception e) {
            // Some other problem
        }

        holder.lable.setText(listData.get(position).getLable());

         // Fetched again on every bind; the switch handler below writes through this field.
         sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Recycled rows carry the tags of earlier rows, so the tag is reset to this row's position
        // on every bind and read back in the click handler.
        holder.btndelete.setTag(position);
        holder.btndelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pos = (int) v.getTag();
                System.out.println("===== pos in dlt btn click listner : " +pos);
                checkforpage = "";

                // Cancel has no listener and only closes the dialog; all the deleting happens in
                // the OK handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete?");
                builder.setMessage("Are you sure you want to delete ");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        // The item is looked up at the stored position when OK is pressed, and
                        // both the database id and the object removed from the list come from that
                        // index.
                        Object o = listData.get(pos);
                        System.out.println("===== o in alarmadapter : "+o);
                        DataItems alarmItem = (DataItems)o;
                        System.out.println("===== newsData in alarmadapter : "+alarmItem);
                        String id = listData.get(pos).getId();
                        System.out.println("===== id in alarm adapter : "+id);
                        databaseHelper = DataBaseTest.getInstance(context);
                        // The database row is removed first, then the service is stopped and the
                        // in-memory item removed; notifyDataSetChanged then rebinds the rows, so
                        // the remaining positions and tags are refreshed.
                        databaseHelper.deleteAlarmDetails(id);
                        new MyAlarmService().isRunning = false;
                        context.stopService(new Intent(context, MyAlarmService.class));
                        listData.remove(o);
                        notifyDataSetChanged();
                    }
                });
                builder.show();


            }
        });

        holder.btnenableDisable.setTag(position);
        // This is a click listener rather than a checked-change listener, so the setChecked calls
        // at the end of getView do not trigger a database write.
        holder.btnenableDisable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    int pos = (int) v.getTag();
                    System.out.println("===== pos : " + pos);

                    // The Switch toggles itself before calling the click listener, so isChecked
                    // already gives the new state here.
                    Boolean switchState = holder.btnenableDisable.isChecked();

                    System.out.println("==== switchState : " +switchState);



                    // For example, turning on the row at position 2 stores switchonoff2 = true,
                    // mirrors it into checkswitchButtonStatus, and saves the row with buttonstatus
                    // "ON" and its other fields unchanged.
                    if (switchState == true) {

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("switchonoff"+position, true);
                        editor.commit();

                        // Read back right after the commit, so this yields the value just written.
                        checkswitchButtonStatus = sharedpreferences.getBoolean("switchonoff"+position, true);

                        SharedPreferences.Editor editor2 = sharedpreferences.edit();
                        editor2.putBoolean("checkswitchButtonStatus", checkswitchButtonStatus);
                        editor2.commit();

                        String switchOn = Boolean.toString(switchState);
                        System.out.println("==== switchon : " + switchOn);

                        // Boolean.toString(true) is "true", so switchOn is always "ON" in this
                        // branch.
                        if(switchOn.equalsIgnoreCase("true")){
                            switchOn = "ON";
                        }
                        // The id comes from the captured position and the item from the tag's pos;
                        // both refer to the row bound on this call because the tag was set during
                        // the same bind.
                        String id = listData.get(position).getId();
                        Object o = listData.get(pos);

                        System.out.println("===== o in alarmadapter : "+o);

                        DataItems alarmItem = (DataItems)o;

                        System.out.println("===== newsData in alarmadapter : "+alarmItem);

                        String Days = alarmItem.getDays();
                        String settime1 = alarmItem.getSettime();
                        String lable = alarmItem.getLable();
                        String dateTime1 = alarmItem.getDatetime();

                        System.out.println("===== id in alarm adapter : "+id);

                        databaseHelper = DataBaseTest.getInstance(context);

                        // Rewrites time, days, label and datetime with the item's current values,
                        // so only the status actually changes; pageindex is not part of the
                        // update.
                        databaseHelper.updateAlarmDetails(id,settime1,Days,lable,switchOn,dateTime1);

                    }
                    if(switchState == false)
                    {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("switchonoff"+position, false);
                        editor.commit();

                        boolean checkswitchstate = sharedpreferences.getBoolean("switchonoff"+position, false);

                        System.out.println("===== chechswitchstate in else : "+checkswitchstate);

                        checkswitchButtonStatus = checkswitchstate;

                        SharedPreferences.Editor editor2 = sharedpreferences.edit();
                        editor2.putBoolean("checkswitchButtonStatus", checkswitchButtonStatus);
                        editor2.commit();

                        String switchOff = Boolean.toString(switchState);
                        String id = listData.get(position).getId();

                        System.out.println("==== switchOff : " + switchOff);
                        // Boolean.toString(false) is "false", so the stored status here is always
                        // "OFF".
                        if(switchOff.equalsIgnoreCase("false")){
                            switchOff = "OFF";
                        }

                        Object o = listData.get(pos);

                        System.out.println("===== o in alarmadapter : "+o);

                        DataItems alarmItem = (DataItems)o;

                        System.out.println("===== newsData in alarmadapter : "+alarmItem);

                        String Days = alarmItem.getDays();
                        String settime1 = alarmItem.getSettime();
                        String lable = alarmItem.getLable();
                        String dateTime2 = alarmItem.getDatetime();

                        System.out.println("===== id in alarm adapter : "+id);

                        databaseHelper = DataBaseTest.getInstance(context);

                        databaseHelper.updateAlarmDetails(id,settime1,Days,lable,switchOff,dateTime2);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The switch is set from the stored status on every bind, because a recycled row's switch
        // still shows the previous row's state. Only "ON", in any letter case, turns it on.
        String value = listData.get(position).getButtonstatus();
        System.out.println("===== value : " +value);

        if(value.equalsIgnoreCase("ON")) {
            holder.btnenableDisable.setChecked(true);
        }
        else
            {
            holder.btnenableDisable.setChecked(false);
        }

        return convertView;
    }

    /**
     * Only delegates to BaseAdapter.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so that getView looks them up only once per inflated row.
     */
    static class ViewHolder {
        TextView settime;
        TextView days;
        TextView lable;
        Button btndelete;
        ToggleButton ttsButton;
        LinearLayout linearData;
        Switch btnenableDisable;
    }


}
