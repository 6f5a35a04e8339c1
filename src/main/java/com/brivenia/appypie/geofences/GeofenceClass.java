/*
 * Holds one geofence message exactly as handed in: its text, link, internal link, image and sound,
 * a time-zone ID, a schedule start and end date, one schedule value per weekday, a schedule type,
 * and the list of fence points it covers. Every value is a raw string fixed at construction, so
 * callers parse dates and weekday flags themselves. The only derived value is the TimeZone, built
 * again from the stored ID on each call.
 */
package com.brivenia.appypie.geofences;

import java.util.List;
import java.util.TimeZone;

public class GeofenceClass {
    private String fenceMessage;
    private String fenceMsgUrl;
    private String fenceMsgInternalUrl;
    private String fenceMsgImage;
    private String fenceMsgSound;
    private String timezone;
    private String pushScheduleDate;
    private String pushScheduleDateEnd;
    /**
     * One schedule string per weekday, Monday to Sunday, kept unparsed.
     */
    private String pushScheduleMon;
    private String pushScheduleTue;
    private String pushScheduleWed;
    private String pushScheduleThur;
    private String pushScheduleFri;
    private String pushScheduleSat;
    private String pushScheduleSun;
    private String scheduleType;
    /**
     * Stored and returned as the same list object, so a change made through either reference shows
     * in both.
     */
    private List<FenceLatLngInfo> latLngInfo;

    public GeofenceClass(String fenceMessage, String fenceMsgUrl, String fenceMsgInternalUrl,
                         String fenceMsgImage, String fenceMsgSound, String timezone,
                         String pushScheduleDate, String pushScheduleDateEnd,
                         String pushScheduleMon, String pushScheduleTue, String pushScheduleWed,
                         String pushScheduleThur, String pushScheduleFri, String pushScheduleSat,
                         String pushScheduleSun, String scheduleType, List<FenceLatLngInfo> latLngInfo) {
        this.fenceMessage = fenceMessage;
        this.fenceMsgUrl = fenceMsgUrl;
        this.fenceMsgInternalUrl = fenceMsgInternalUrl;
        this.fenceMsgImage = fenceMsgImage;
        this.fenceMsgSound = fenceMsgSound;
        this.timezone = timezone;
        this.pushScheduleDate = pushScheduleDate;
        this.pushScheduleDateEnd = pushScheduleDateEnd;
        this.pushScheduleMon = pushScheduleMon;
        this.pushScheduleTue = pushScheduleTue;
        this.pushScheduleWed = pushScheduleWed;
        this.pushScheduleThur = pushScheduleThur;
        this.pushScheduleFri = pushScheduleFri;
        this.pushScheduleSat = pushScheduleSat;
        this.pushScheduleSun = pushScheduleSun;
        this.scheduleType = scheduleType;
        this.latLngInfo = latLngInfo;
    }

    public String getFenceMessage() {
        return fenceMessage;
    }

    public String getFenceMsgUrl() {
        return fenceMsgUrl;
    }

    public String getFenceMsgInternalUrl() {
        return fenceMsgInternalUrl;
    }

    public String getFenceMsgImage() {
        return fenceMsgImage;
    }

    // The TimeZone named by the timezone value
    public TimeZone getPushTimeZone() {
        // An ID Java does not recognise gives GMT rather than an error: "Europe/Paris" resolves,
        // "Mars/Base" becomes GMT.
        return TimeZone.getTimeZone(timezone);
    }

    public String getPushScheduleDate() {
        return pushScheduleDate;
    }

    public String getPushScheduleDateEnd() {
        return pushScheduleDateEnd;
    }

    public String getPushScheduleMon() {
        return pushScheduleMon;
    }

    public String getPushScheduleTue() {
        return pushScheduleTue;
    }

    public String getPushScheduleWed() {
        return pushScheduleWed;
    }

    public String getPushScheduleThur() {
        return pushScheduleThur;
    }

    public String getPushScheduleFri() {
        return pushScheduleFri;
    }

    public String getPushScheduleSat() {
        return pushScheduleSat;
    }

    public String getPushScheduleSun() {
        return pushScheduleSun;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public List<FenceLatLngInfo> getLatLngInfo() {
        return latLngInfo;
    }
}
