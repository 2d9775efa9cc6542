package com.milevel.camuapp.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server dates, display dates and the time picker's "h:mm AM" strings must read and print the same
 * whatever the device language.
 */
public class CamuSimpleDateFormatTest {

    private Locale defaultLocale;

    @Before
    public void setUp() {
        defaultLocale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    /** AttendanceDashboardActivity turns the picked server date into the shown date and back. */
    @Test
    public void serverAndDisplayDatesStayEnglishOnAFrenchDevice() throws ParseException {
        Locale.setDefault(Locale.FRANCE);

        Date date = new CamuSimpleDateFormat("yyyy-MM-dd").parse("2024-03-05");
        String shown = new CamuSimpleDateFormat("dd-MMM-yyyy").format(date);

        assertEquals("05-Mar-2024", shown);
        assertEquals("2024-03-05",
                new CamuSimpleDateFormat("yyyy-MM-dd").format(new CamuSimpleDateFormat("dd-MMM-yyyy").parse(shown)));
    }

    /** The server date-time sent with records keeps Latin digits on an Arabic (Egypt) device. */
    @Test
    public void serverDateTimeRoundTripsInUtcOnAnArabicDevice() throws ParseException {
        Locale.setDefault(new Locale("ar", "EG"));
        CamuSimpleDateFormat format = new CamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = format.parse("2024-11-30T18:45:07.250Z");

        assertEquals(1732992307250L, date.getTime());
        assertEquals("2024-11-30T18:45:07.250Z", format.format(date));
    }

    /** TimePickerDialogFragment builds "1:05 PM" with a literal marker and reads it back with "hh:mm a". */
    @Test
    public void pickedTimeWithEnglishMarkerParsesOnAKoreanDevice() throws ParseException {
        Locale.setDefault(Locale.KOREA);
        CamuSimpleDateFormat format = new CamuSimpleDateFormat("hh:mm a");

        Calendar c = Calendar.getInstance();
        c.setTime(format.parse("1:05 PM"));

        assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, c.get(Calendar.MINUTE));
        assertEquals("01:05 PM", format.format(c.getTime()));
    }
}
