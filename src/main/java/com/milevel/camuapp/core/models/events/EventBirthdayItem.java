package com.milevel.camuapp.core.models.events;

import java.util.Calendar;
import java.util.Date;

/**
 * One row of the events and birthdays list: a holiday/event (type "HDAY", with its end date and
 * holiday type) or a staff or student birthday (type "BDAY", with details and photo). date and
 * endDate are the server's strings; sortableDate is date parsed.
 * <p>
 * Rows are ordered by the day sortableDate falls on: a holiday's start, a birthday's coming date in
 * the list's window ({@link #comingDate}), so the list reads in date order across the new year.
 * Rows of the same day keep holidays and events before birthdays, then go by name.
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

    /**
     * The day a birthday falls on in the list around listDay (a week before it to a month after):
     * the date of birth in the year that brings it nearest to listDay.
     */
    public static Date comingDate(Date dateOfBirth, Calendar listDay) {
        Calendar coming = Calendar.getInstance();
        coming.setTime(dateOfBirth);
        coming.set(Calendar.YEAR, listDay.get(Calendar.YEAR));
        long halfYear = 183L * 24 * 60 * 60 * 1000;
        if (coming.getTimeInMillis() - listDay.getTimeInMillis() > halfYear) {
            coming.add(Calendar.YEAR, -1);
        } else if (listDay.getTimeInMillis() - coming.getTimeInMillis() > halfYear) {
            coming.add(Calendar.YEAR, 1);
        }
        return coming.getTime();
    }

    @Override
    public int compareTo(EventBirthdayItem other) {
        int result = Integer.compare(dayKey(sortableDate), dayKey(other.sortableDate));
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
     * year * 10000 + month (1-12) * 100 + day of month, so that 3 March 2026 gives 20260303; a
     * missing date sorts last.
     */
    private static int dayKey(Date date) {
        if (date == null) {
            return Integer.MAX_VALUE;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
