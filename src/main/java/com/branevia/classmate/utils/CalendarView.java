package com.branevia.classmate.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.classmate.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * This class represents a CalendarView that is essentially a {@link GridView}
 * containing the calendar days. It offers indicators for events (a dot below
 * the day) and holidays (a different background of the calendar day).
 * <p>
 * A custom, public interface {@link EventHandler} is being defined to provide
 * the ability to attach events to this view.
 */
public class CalendarView extends LinearLayout {

    // for logging
    private static final String LOGTAG = "Calendar View";

    // how many days to show, defaults to six weeks, 42 days
    private static final int DAYS_COUNT = 42;

    // default date format
    private static final String DATE_FORMAT = "MMMM yyyy";

    // date format
    private String dateFormat;

    // current displayed month
    private Calendar currentDate = Calendar.getInstance();
    /**
     * Starts as the same instant as currentDate, so the displayed month and the selected date
     * begin as today.
     */
    private Date selectedDate = currentDate.getTime();
    // event handling
    private EventHandler eventHandler = null;

    // internal components
    private LinearLayout header;
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private TextView dateNow;
    private GridView grid;

    /**
     * Indexed by the values in monthSeason, so its order must match them: 0 summer, 1 fall, 2
     * winter, 3 spring.
     */
    int rainbow[] = {R.color.summer, R.color.fall, R.color.winter, R.color.spring};
    /**
     * One entry per Calendar.MONTH value (0 = January, 11 = December), giving an index into
     * rainbow. For example, January gives 2, which is R.color.winter.
     */
    int monthSeason[] = {2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2};

    /**
     * Default constructor
     *
     * @param context of Activity
     */
    public CalendarView(Context context) {
        super(context);
        initControl(context, null);
    }

    /**
     * Extended constructor
     *
     * @param context Activity Context
     * @param attrs   Attributes Set
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    /**
     * Extended constructor which sets the style attributes
     *
     * @param context  Activity Context
     * @param attrs    Attributes Set
     * @param defStyle Style attributes
     */
    public CalendarView(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        // Inflating with this view as the root adds the layout's children here. It must happen
        // before assignUiElements looks them up.
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_calendar, this);

        // Order matters: the title formatting in updateCalendar needs dateFormat, and the click
        // handlers and updateCalendar need the views assigned first.
        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();
        updateCalendar();
    }

    /**
     * Load date format from attributes, if none is found, we set default date
     * format
     *
     * @param attrs Extended Attributes
     */
    private void loadDateFormat(AttributeSet attrs) {
        // Index 0 below is the first attribute of R.styleable.CalendarView. getString returns null
        // when the attribute is absent.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);

        try {
            // try to load provided date format, and fallback to default if not
            // provided
            dateFormat = ta.getString(0);
            if (dateFormat == null)
                dateFormat = DATE_FORMAT;
        } finally {
            // Recycled in finally, so the TypedArray is returned even if reading the attribute
            // throws.
            ta.recycle();
        }
    }

    /**
     * Assign UI elements from XML layout
     */
    private void assignUiElements() {
        // layout is inflated, assign local variables to components
        header = (LinearLayout) findViewById(R.id.calendar_header);
        btnPrev = (ImageView) findViewById(R.id.calendar_prev_button);
        btnNext = (ImageView) findViewById(R.id.calendar_next_button);
        txtDate = (TextView) findViewById(R.id.calendar_date_display);
        grid = (GridView) findViewById(R.id.calendar_grid);
        dateNow = (TextView) findViewById(R.id.calendar_currentdate_icon);
        // Shows today's day of month (1–31) on the jump-to-today icon.
        dateNow.setText(new Date().getDate() + "");
    }

    /**
     * Assign click handlers to elements
     */
    private void assignClickHandlers() {
        // add one month and refresh UI
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int firstMonthDate = currentDate.get(Calendar.YEAR);
                // Calendar.add clamps the day to the target month's length. For example, Jan 31
                // plus one month gives Feb 28, or Feb 29 in a leap year.
                currentDate.add(Calendar.MONTH, 1);
                Calendar c = Calendar.getInstance();
                c.setTime(selectedDate);
                c.add(Calendar.MONTH, 1);
                // getTime returns a new Date, so references to the previous selectedDate are not
                // changed by this step.
                selectedDate = c.getTime();
                // year changed: reset the selected date to the displayed month
                if (currentDate.get(Calendar.YEAR) != firstMonthDate) {
                    selectedDate.setTime(currentDate.getTimeInMillis());
                }

                updateCalendar();
                // The jump-to-today icon is hidden only while the selected date falls in today's
                // month and year.
                if (selectedDate.getMonth() == (new Date()).getMonth()
                        && selectedDate.getYear() == (new Date()).getYear()) {
                    dateNow.setVisibility(GONE);
                } else {
                    dateNow.setVisibility(VISIBLE);
                }


                // trigger if listener was registered
                if (eventHandler == null)
                    return;

                AppLog.log(LOGTAG, "Selected Date : " + currentDate.getTime());

                eventHandler.onMonthChanged(currentDate.getTime());


            }
        });

        // subtract one month and refresh UI
        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int firstMonthDate = currentDate.get(Calendar.YEAR);
                // Same steps as the next button, with a step of minus one month. Going back from
                // January changes the year, so the selected date is reset here too.
                currentDate.add(Calendar.MONTH, -1);
                Calendar c = Calendar.getInstance();
                c.setTime(selectedDate);
                c.add(Calendar.MONTH, -1);
                selectedDate = c.getTime();
                // year changed: reset the selected date to the displayed month
                if (currentDate.get(Calendar.YEAR) != firstMonthDate) {
                    selectedDate.setTime(currentDate.getTimeInMillis());
                }

                updateCalendar();

                if (selectedDate.getMonth() == (new Date()).getMonth()
                        && selectedDate.getYear() == (new Date()).getYear()) {
                    dateNow.setVisibility(GONE);
                } else {
                    dateNow.setVisibility(VISIBLE);
                }


                // trigger if listener was registered
                if (eventHandler == null)
                    return;

                AppLog.log(LOGTAG, "Selected Date : " + currentDate.getTime());

                eventHandler.onMonthChanged(currentDate.getTime());
            }
        });

        // jump back to the current month
        dateNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate = Calendar.getInstance();
                // This changes the existing Date in place. A Date previously returned by
                // getSelectedDate, or passed to setSelectedDate, changes with it.
                selectedDate.setTime(currentDate.getTimeInMillis());
                updateCalendar();
                if (eventHandler != null)
                    eventHandler.onMonthChanged(currentDate.getTime());
                dateNow.setVisibility(GONE);

            }
        });


        // clicking a day of the displayed month selects it
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View v, int position, long id) {
                // With no handler registered, tapping a day does not change the selection either.
                if (eventHandler == null)
                    return;
                // Both Date.getMonth and Calendar.MONTH are zero-based, so they compare directly.
                // Leading and trailing cells from neighbouring months are ignored.
                if (currentDate.get(Calendar.MONTH) == ((Date) view.getItemAtPosition(position)).getMonth()) {
                    setSelectedDate((Date) view.getItemAtPosition(position));
                    eventHandler.onDayLongPress((Date) view.getItemAtPosition(position));
                }
            }
        });
    }

    /**
     * @return CurrentDate
     */
    public Date getCurrentDate() {
        return currentDate.getTime();
    }

    /**
     * Display dates correctly in grid
     */
    public void updateCalendar() {
        // Redraws with the event and holiday sets stored by the last call.
        updateCalendar(mEvents, mHolidays);
    }

    private HashSet<Date> mEvents = new HashSet<>();
    private HashSet<Date> mHolidays = new HashSet<>();

    /**
     * Display dates in grid with the given event days
     *
     * @param events days marked with an event dot
     */
    public void updateCalendar(HashSet<Date> events) {
        // The set is kept by reference, so later changes made by the caller show up on the next
        // redraw. Holidays are not passed to the adapter here, but mHolidays is kept for the
        // no-argument redraw.
        this.mEvents = events;
        ArrayList<Date> cells = new ArrayList<>();
        // Works on a clone so currentDate keeps the displayed month.
        Calendar calendar = (Calendar) currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from SUNDAY = 1, so the grid always starts on Sunday. For example, a
        // month beginning on Wednesday (4) gets 3 leading cells from the previous month.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT) {
            // 42 cells always cover the month: at most 6 leading cells plus 31 days is 37.
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        grid.setAdapter(new CalendarAdapter(getContext(), cells, events));

        // update title
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        txtDate.setText(sdf.format(currentDate.getTime()));
        int mo = currentDate.get(Calendar.MONTH);
        int season = monthSeason[mo];
        int rainbowcolor = rainbow[season];


    }

    /**
     * Display dates in grid with the given event days and holidays
     *
     * @param events   days marked with an event dot
     * @param holidays days marked as holidays
     */
    public void updateCalendar(HashSet<Date> events, HashSet<Date> holidays) {
        // Both sets are stored by reference for later calls to updateCalendar().
        this.mEvents = events;
        this.mHolidays = holidays;
        ArrayList<Date> cells = new ArrayList<>();
        Calendar calendar = (Calendar) currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT) {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        grid.setAdapter(new CalendarAdapter(getContext(), cells, events, holidays));

        // update title
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        txtDate.setText(sdf.format(currentDate.getTime()));
        int mo = currentDate.get(Calendar.MONTH);
        int season = monthSeason[mo];
        int rainbowcolor = rainbow[season];


    }

    /**
     * Set the selected date and redraw the calendar
     *
     * @param selectedDate date to select
     */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        updateCalendar();
    }

    /**
     * @return selected date
     */
    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * Assign event handler to be passed on click event
     */
    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }


    /**
     * Adapter for  calendar days
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        private LayoutInflater inflater;
        private HashSet<Date> eventDays;
        private HashSet<Date> holidays;

        public CalendarAdapter(Context context, ArrayList<Date> days, HashSet<Date> eventDays) {
            super(context, R.layout.control_calendar_day, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        public CalendarAdapter(Context context, ArrayList<Date> days, HashSet<Date> eventDays, HashSet<Date> holidays) {
            super(context, R.layout.control_calendar_day, days);
            this.eventDays = eventDays;
            this.holidays = holidays;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Marks days with an event dot, greys out days outside the selected date's month,
         * highlights today and holidays, and activates the selected day.
         */
        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // day in question
            Date date = getItem(position);
            int day = date.getDate();
            int month = date.getMonth();
            int year = date.getYear();
            Date todayDate = new Date();

            // inflate item if it does not exist yet
            CalenderDayVH holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.control_calendar_day, parent, false);
                holder = new CalenderDayVH();
                holder.view = convertView.findViewById(R.id.calender_view_single);
                convertView.setTag(holder);
            } else {
                holder = (CalenderDayVH) convertView.getTag();
            }

            // clear styling
            holder.view.setBackgroundResource(0);
            ((TextView) holder.view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Matches on day, month and year only. Event dates with any time of day still count,
            // which plain HashSet lookup would not do. A null set means no dots are drawn.
            if (eventDays != null) {
                for (Date eventDate : eventDays) {
                    if (eventDate.getDate() == day &&
                            eventDate.getMonth() == month &&
                            eventDate.getYear() == year) {
                        // mark this day for event
                        ((TextView) holder.view)
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_calender_event_dot);
                        ((TextView) holder.view).setCompoundDrawablePadding(2);
                        break;
                    }
                }
            }
            ((TextView) holder.view).setTypeface(null, Typeface.NORMAL);
            ((TextView) holder.view).setTextColor(Color.BLACK);
            // Only cells in the selected date's month and year get a day background. All other
            // cells are drawn in light grey.
            if (selectedDate.getMonth() == month && selectedDate.getYear() == year) {
                if (day == todayDate.getDate() &&
                        month == todayDate.getMonth() &&
                        year == todayDate.getYear()) {

                    ((TextView) holder.view).setBackground(getResources().getDrawable(R.drawable.shape_calender_today));
                    ((TextView) holder.view).setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.selector_text_blue_white));
                } else {
                    ((TextView) holder.view).setBackground(getResources().getDrawable(R.drawable.shape_calender_days));
                    ((TextView) holder.view).setTextColor(Color.BLACK);

                }
            } else {
                ((TextView) holder.view).setTextColor(getResources().getColor(R.color.colorLightGray));

            }

            // Runs after the background step, so holiday styling replaces it. If the holiday is
            // today, it keeps the today look.
            if (holidays != null) {
                for (Date holiday : holidays) {
                    if (holiday.getDate() == day &&
                            holiday.getMonth() == month &&
                            holiday.getYear() == year) {
                        // mark this day as holiday
                        if (holiday.getDate() == todayDate.getDate() &&
                                holiday.getMonth() == todayDate.getMonth() &&
                                holiday.getYear() == todayDate.getYear()) {
                            ((TextView) holder.view).setBackground(getResources().getDrawable(R.drawable.shape_calender_today));
                            ((TextView) holder.view).setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.selector_text_blue_white));
                        } else {
                            ((TextView) holder.view).setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.selectoe_text_white_black));
                            ((TextView) holder.view).setBackground(getResources().getDrawable(R.drawable.shape_calender_holiday));
                        }

                        break;
                    }
                }

            }

            // set text
            ((TextView) holder.view).setText(String.valueOf(date.getDate()));
            ((TextView) holder.view).setActivated(false);
            // The selected cell is activated and its event dot is removed.
            if (selectedDate.getDate() == day && selectedDate.getMonth() == month &&
                    selectedDate.getYear() == year) {
                ((TextView) holder.view).setActivated(true);
                ((TextView) holder.view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return convertView;
        }
    }

    /**
     * Assign event handler to handle users click events on calendar date cells
     */
    public interface EventHandler {
        void onMonthChanged(Date date);

        /**
         * Called on a plain tap of a day in the displayed month, after that day becomes the
         * selected date.
         */
        void onDayLongPress(Date date);
    }

    private class CalenderDayVH {
        View view;
    }
}
