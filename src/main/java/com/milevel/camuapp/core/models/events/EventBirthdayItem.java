package com.milevel.camuapp.core.models.events;

import java.util.Calendar;
import java.util.Date;

/**
 * One row of the events and birthdays list: a holiday/event (type "HDAY", with its end date and
 * holiday type) or a staff or student birthday (type "BDAY", with details and photo). date and
 * endDate are the server's strings; sortableDate is date parsed.
 * <p>
 * Rows are ordered by the day of the year of sortableDate (month, then day): a birthday's date is
 * the date of birth, whose year says nothing about when it falls. Rows of the same day keep
 * holidays and events before birthdays, then go by name.
 */
public class EventBirthdayItem implements Comparable<EventBirthdayItem> {

    private String type;
    private Date sortableDate;
    private String name;
    private String date;
    private String endDate;
    private String hlTyp;
    private String details;
    private String photoImgID;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getSortableDate() {
        return sortableDate;
    }

    public void setSortableDate(Date sortableDate) {
        this.sortableDate = sortableDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHlTyp() {
        return hlTyp;
    }

    public void setHlTyp(String hlTyp) {
        this.hlTyp = hlTyp;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPhotoImgID() {
        return photoImgID;
    }

    public void setPhotoImgID(String photoImgID) {
        this.photoImgID = photoImgID;
    }

    @Override
    public int compareTo(EventBirthdayItem other) {
        int result = Integer.compare(dayOfYearKey(sortableDate), dayOfYearKey(other.sortableDate));
        if (result != 0) {
            return result;
        }
        boolean birthday = "BDAY".equals(type);
        boolean otherBirthday = "BDAY".equals(other.type);
        if (birthday != otherBirthday) {
            return birthday ? 1 : -1;
        }
        String thisName = name == null ? "" : name;
        String otherName = other.name == null ? "" : other.name;
        return thisName.compareToIgnoreCase(otherName);
    }

    /**
     * month (1-12) * 100 + day of month, so that 3 March gives 303; a missing date sorts last.
     */
    private static int dayOfYearKey(Date date) {
        if (date == null) {
            return Integer.MAX_VALUE;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
