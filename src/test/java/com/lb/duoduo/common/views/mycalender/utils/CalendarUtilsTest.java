/*
 * Checks the month-page arithmetic and grid building behind the calendar views. getTimeByPosition
 * maps a pager position to a year or month, with position 500 as the given month. initCalendar
 * builds a 42-cell, Sunday-first grid for a "yyyy-MM" key, and DataUtils.getDayFlag finds a day's
 * cell in that grid. TimeUtils also covers today checks, date comparisons, parsing dates to
 * milliseconds, and lunar and holiday labels; tests that depend on the current date build their
 * expectations from Calendar.getInstance() at run time.
 */
package com.lb.duoduo.common.views.mycalender.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lb.duoduo.common.views.mycalender.data.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

/**
 * The date rules the attendance and notice calendars rest on: page 500 is this month, every page
 * has 42 cells starting on Sunday, the selected day is found by its day number, and the leave and
 * attendance screens compare and convert dates through TimeUtils.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarUtilsTest {

    @Test
    public void pagesCountMonthsFromThePageOfTheCurrentMonth() {
        // Worked examples: position 499 from January 2016 steps back one month and wraps to
        // December 2015. Position 512 steps forward twelve months to January 2017, and position
        // 475 from December 2016 steps back 25 months to November 2014.
        assertEquals(2016, TimeUtils.getTimeByPosition(500, 2016, 1, "year"));
        assertEquals(1, TimeUtils.getTimeByPosition(500, 2016, 1, "month"));
        assertEquals(2015, TimeUtils.getTimeByPosition(499, 2016, 1, "year"));
        assertEquals(12, TimeUtils.getTimeByPosition(499, 2016, 1, "month"));
        assertEquals(2017, TimeUtils.getTimeByPosition(512, 2016, 1, "year"));
        assertEquals(1, TimeUtils.getTimeByPosition(512, 2016, 1, "month"));
        assertEquals(2014, TimeUtils.getTimeByPosition(475, 2016, 12, "year"));
        assertEquals(11, TimeUtils.getTimeByPosition(475, 2016, 12, "month"));
        // Months are zero-padded to two digits to form the "yyyy-MM" key used throughout the
        // calendar.
        assertEquals("2016-03", TimeUtils.getFormatDate(2016, 3));
        assertEquals("2016-11", TimeUtils.getFormatDate(2016, 11));
    }

    @Test
    public void aPageHas42CellsFromSundayWithTheMonthInsideAndCell20AlwaysInIt() {
        // March 2016 starts on a Tuesday and has 31 days
        List<DateInfo> march = TimeUtils.initCalendar(TimeUtils.getFormatDate(2016, 3), 3);
        assertEquals(42, march.size());
        // With the 1st on a Tuesday, cells 0 and 1 hold February 28 and 29 (2016 is a leap year),
        // so the 1st sits at cell 2 and the 31st at cell 32.
        assertEquals(28, march.get(0).getDate());
        assertFalse(march.get(0).isThisMonth());
        assertEquals(1, march.get(2).getDate());
        assertTrue(march.get(2).isThisMonth());
        assertEquals(31, march.get(32).getDate());
        assertEquals(1, march.get(33).getDate());
        assertFalse(march.get(33).isThisMonth());
        for (int i = 0; i < 42; i++) {
            DateInfo d = march.get(i);
            // Every cell, including the spill-over days from neighbouring months, carries the
            // page's own key rather than its real month.
            assertEquals("2016-03", d.yearMonth);
            // Column 0 is Sunday and column 6 is Saturday, so those two columns and no others are
            // weekend cells.
            assertEquals("column " + (i % 7), i % 7 == 0 || i % 7 == 6, d.isWeekend());
        }
        // the adapters read the month from cell 20 for every page, whichever weekday the 1st is
        for (int m = 1; m <= 12; m++) {
            for (int y = 2015; y <= 2026; y++) {
                List<DateInfo> page = TimeUtils.initCalendar(TimeUtils.getFormatDate(y, m), m);
                // The 1st always falls in cells 0..6, so cell 20 holds day 21 minus that offset,
                // somewhere from day 15 to day 21, and is always inside the month.
                assertTrue(y + "-" + m, page.get(20).isThisMonth());
                int inMonth = 0;
                for (DateInfo d : page) {
                    inMonth += d.isThisMonth() ? 1 : 0;
                }
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(y, m - 1, 1);
                // The count of in-month cells must equal the month's length, which also checks
                // leap Februaries from 2015 to 2026.
                assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), inMonth);
            }
        }
    }

    @Test
    public void theSelectedDayIsFoundByItsNumberInsideTheMonth() {
        List<DateInfo> april = TimeUtils.initCalendar("2016-04", 4);
        // April 2016 starts on a Friday: the 1st is cell 5; cells 0..4 are March 27..31
        assertEquals(5, DataUtils.getDayFlag(april, 1));
        // The 15th is 14 cells after the 1st at cell 5, so it lands at cell 19.
        assertEquals(19, DataUtils.getDayFlag(april, 15));
        // the 31st selected in March lands on April's last day
        assertEquals(34, DataUtils.getDayFlag(april, 31));
        assertEquals(30, april.get(34).getDate());
        // A null list gives -1 instead of throwing.
        assertEquals(-1, DataUtils.getDayFlag(null, 3));
    }

    @Test
    public void todayIsMarkedOnlyInTodaysMonth() {
        Calendar now = Calendar.getInstance();
        String ym = TimeUtils.getFormatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // isToday is true for the current day number only when the key is the current month.
        assertTrue(TimeUtils.isToday(now.get(Calendar.DAY_OF_MONTH), ym));
        assertEquals(now.get(Calendar.YEAR), TimeUtils.getCurrentYear());
        assertEquals(now.get(Calendar.MONTH) + 1, TimeUtils.getCurrentMonth());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), TimeUtils.getCurrentDay());
        // Position 499 gives the month before the current one, where the same day number must not
        // count as today.
        String otherMonth = TimeUtils.getFormatDate(TimeUtils.getTimeByPosition(499, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, "year"), TimeUtils.getTimeByPosition(499, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, "month"));
        assertFalse(TimeUtils.isToday(now.get(Calendar.DAY_OF_MONTH), otherMonth));
    }

    @Test
    public void isBeforeTellsWhetherTheSecondDateIsEarlier() {
        // LeaveActivity: a leave day before today is refused
        assertTrue(TimeUtils.isBefore("2016-03-05", "2016-03-04"));
        // isBefore(reference, other) is true only when other is earlier than reference; equal
        // dates give false.
        assertTrue(TimeUtils.isBefore("2016-03-05", "2015-12-31"));
        assertFalse(TimeUtils.isBefore("2016-03-05", "2016-03-05"));
        assertFalse(TimeUtils.isBefore("2016-03-05", "2016-03-06"));
        assertFalse(TimeUtils.isBefore("2016-03-05", "2016-10-01"));
        // the calendars: a whole page month before today's month
        assertTrue(TimeUtils.isBefore("2016-03", "2016-02"));
        assertFalse(TimeUtils.isBefore("2016-03", "2016-03"));
        assertFalse(TimeUtils.isBefore("2016-03", "2016-04"));
        // before any page has bound today's cell the reference is empty
        assertFalse(TimeUtils.isBefore("", "2016-02"));
    }

    @Test
    public void theAttendanceDayBecomesMidnightMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2016, Calendar.MARCH, 5);
        // The 年月日 form and the dashed form both parse to local midnight, and the expected value
        // comes from a cleared Calendar in the default zone.
        assertEquals(c.getTimeInMillis(), TimeUtils.getStringToDate("2016年03月05日"));
        assertEquals(c.getTimeInMillis(), TimeUtils.getStringToDate("2016-03-05"));
        // Text that matches neither form gives 0.
        assertEquals(0, TimeUtils.getStringToDate("no date"));
    }

    @Test
    public void cellsCarryLunarDaysAndHolidays() {
        List<DateInfo> feb = TimeUtils.initCalendar("2016-02", 2);
        // Cells are looked up through getDayFlag, so the test does not depend on where each month
        // starts in its grid.
        DateInfo springFestival = feb.get(DataUtils.getDayFlag(feb, 8));
        assertEquals("春节", springFestival.getNongliDate());
        // February 8, 2016 carries the festival label and is marked as a holiday, while the 14th
        // carries a solar-date label and the 7th the eve label.
        assertTrue(springFestival.isHoliday());
        assertEquals("情人节", feb.get(DataUtils.getDayFlag(feb, 14)).getNongliDate());
        DateInfo eve = feb.get(DataUtils.getDayFlag(feb, 7));
        assertEquals("除夕", eve.getNongliDate());

        List<DateInfo> march = TimeUtils.initCalendar("2016-03", 3);
        // The lunar month begins on March 9, 2016, so that cell shows the month name; the 10th
        // shows the second lunar day and is not a holiday.
        assertEquals("二月", march.get(DataUtils.getDayFlag(march, 9)).getNongliDate());
        DateInfo second = march.get(DataUtils.getDayFlag(march, 10));
        assertEquals("初二", second.getNongliDate());
        assertFalse(second.isHoliday());
        assertEquals("妇女节", march.get(DataUtils.getDayFlag(march, 8)).getNongliDate());

        List<DateInfo> sept = TimeUtils.initCalendar("2016-09", 9);
        assertEquals("中秋节", sept.get(DataUtils.getDayFlag(sept, 15)).getNongliDate());
    }
}
