/*
 * Turns date ranges into weekday information for recurring schedules, coding Monday to Saturday as
 * 1 to 6 and Sunday as 0. dateSplit lists every day from start to end and keeps those whose
 * weekday code appears in a comma-separated rule, looking the codes up in weekMap.
 * getCycleRuleDays counts how often each weekday occurs in a range by splitting it into three
 * parts: a partial leading week, whole Monday-to-Sunday weeks and a partial trailing week. The two
 * methods share only the weekday code convention and keep no mutable state.
 */
package com.drarara.tutor.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springblade.core.tool.utils.DateUtil;

/**
 *过滤日期 周期导师班次 周一，周二等
 */
public class TutorDateUtil {
    /**
     * Both dates must be yyyy-MM-dd or parsing throws. The result holds the matching days in
     * ascending order as yyyy-MM-dd strings. If end precedes start, only the start day is tested.
     */
    public static List<String> dateSplit(String startDate, String endDate, String repeatRule) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        List<Date> dateList = new ArrayList<Date>();
        Date start = simpleDateFormat.parse(startDate);
        Date end = simpleDateFormat.parse(endDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.add(Calendar.DAY_OF_MONTH, calendar.getFirstDayOfWeek() - calendar.get(Calendar.DAY_OF_WEEK) + 1);
        calendar.getTime();
        Long diff = end.getTime() - start.getTime();
        // Whole days between the dates, so a Monday-to-Sunday range gives step 6 and seven dates
        // in the list.
        Long step = diff / (1000 * 60 * 60 * 24);
        dateList.add(start);
        for (int i = 1; i <= step; i++) {
            // Each entry is the previous one plus 24 hours, so the list runs from start through
            // end inclusive.
            dateList.add(new Date(dateList.get(i - 1).getTime() + 1000 * 60 * 60 * 24));
        }
        ArrayList<String> dateLists = new ArrayList<>();
        // Rules are compared as exact strings, so "1,3" selects Mondays and Wednesdays, " 3" with
        // a space matches nothing, and a repeated code adds the same day twice.
        String[] rules = repeatRule.split(",");
        for (Date date : dateList) {
            String day = simpleDateFormat.format(date);
            // Round-trips through the formatted string to get a LocalDate whose DayOfWeek name is
            // a weekMap key.
            String weekValue = weekMap.get(LocalDate.parse(day).getDayOfWeek().toString());
            for (String rule : rules) {
                if (weekValue.equals(rule)) {
                    dateLists.add(day);
                }
            }
        }
        return dateLists;
    }
    /**
     * Maps DayOfWeek enum names to the codes used in repeat rules; Sunday is 0, the same as
     * Calendar.DAY_OF_WEEK minus one in getCycleRuleDays.
     */
    private static Map<String,String> weekMap=new HashMap(){
        {
            put("MONDAY","1");
            put("TUESDAY","2");
            put("WEDNESDAY","3");
            put("THURSDAY","4");
            put("FRIDAY","5");
            put("SATURDAY","6");
            put("SUNDAY","0");
        }
    };

    /**
     * Both inputs must be yyyy-MM-dd HH:mm:ss. Returns the inclusive day count under dayNum and
     * each weekday's count under its code. Times of day matter because the difference is truncated
     * to whole 24-hour periods before one is added.
     */
    public static Map<String, Integer> getCycleRuleDays(String startDate, String endDate) {
        Map<String, Integer> resultMap = new HashMap<>();
        Date startTime = DateUtil.parse(startDate,  "yyyy-MM-dd HH:mm:ss");
        Date endTime = DateUtil.parse(endDate,  "yyyy-MM-dd HH:mm:ss");

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endTime);
        // 间隔天数
        int days = (int)((endCal.getTime().getTime()-startCal.getTime().getTime())/(1000 * 60 * 60 * 24)) + 1;

        // Converts Calendar's Sunday-first 1 to 7 into 0 for Sunday through 6 for Saturday.
        int startWeekNum = startCal.get(Calendar.DAY_OF_WEEK)-1;
        int endWeekNum = endCal.get(Calendar.DAY_OF_WEEK)-1;

        // 完整的周数
        int weekNum = 0;
        int monNum = 0;
        int tuesNum = 0;
        int wenNum = 0;
        int thuNum = 0;
        int friNum = 0;
        int satNum = 0;
        int sunNum = 0;
        // Example: a Wednesday start and an end on the Tuesday 13 days later give days 14,
        // startsub 5 (Wednesday to Sunday) and endWeekNum 2 (Monday and Tuesday), which leaves 7
        // middle days and weekNum 1.
        if (days>=7) {
            int startsub = 0;
            //周一
            if (startWeekNum == 1) {
                startsub = 0;
            } else if (startWeekNum == 0) {
                startsub = 1;
            } else {
                // Days from a Tuesday-to-Saturday start through its Sunday, for example 8 minus 3,
                // which is 5, for Wednesday.
                startsub = 7 - startWeekNum + 1;
            }
            // 减去开始和结束周数，剩下的天数
            int weekDayNum = days - startsub -endWeekNum;
            // 周数
            weekNum = weekDayNum/7;
        }
        monNum=weekNum;
        tuesNum=weekNum;
        wenNum=weekNum;
        thuNum=weekNum;
        friNum=weekNum;
        satNum=weekNum;
        sunNum=weekNum;

        // A short range whose end code is not below its start code is counted day by day. Any
        // other range gets its partial leading and trailing weeks added below; for example, Friday
        // to Monday adds Friday, Saturday, Sunday and then Monday.
        if (days<7 && endWeekNum >= startWeekNum) {
            for (int i = 0; i < days; i++) {
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(startTime);
                calendar.add(Calendar.DATE, i);
                int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                switch (week) {
                    case 0:
                        sunNum++;
                        break;
                    case 1:
                        monNum++;
                        break;
                    case 2:
                        tuesNum++;
                        break;
                    case 3:
                        wenNum++;
                        break;
                    case 4:
                        thuNum++;
                        break;
                    case 5:
                        friNum++;
                        break;
                    case 6:
                        satNum++;
                        break;
                    default:
                        break;
                }
            }
        } else {
            // From case 2 on, the cases fall through, so a start day adds itself and every later
            // day up to Sunday. A Monday start adds nothing because its week is already counted as
            // whole, and a Sunday start adds only Sunday.
            switch (startWeekNum) {
                case 0:
                    sunNum++;
                    break;
                case 2:
                    tuesNum++;
                case 3:
                    wenNum++;
                case 4:
                    thuNum++;
                case 5:
                    friNum++;
                case 6:
                    satNum++;
                    sunNum++;
                    break;
                default:
                    break;
            }

            // Adds Monday through the end day for the trailing partial week. A Sunday end (0) adds
            // nothing because that week is already counted as whole.
            switch (endWeekNum) {
                case 1:
                    monNum++;
                    break;
                case 2:
                    monNum++;
                    tuesNum++;
                    break;
                case 3:
                    monNum++;
                    tuesNum++;
                    wenNum++;
                    break;
                case 4:
                    monNum++;
                    tuesNum++;
                    wenNum++;
                    thuNum++;
                    break;
                case 5:
                    monNum++;
                    tuesNum++;
                    wenNum++;
                    thuNum++;
                    friNum++;
                    break;
                case 6:
                    monNum++;
                    tuesNum++;
                    wenNum++;
                    thuNum++;
                    friNum++;
                    satNum++;
                    break;
                default:
                    break;
            }
        }
        // In the Wednesday-to-Tuesday example, every weekday ends at 2 and dayNum is 14.
        resultMap.put("dayNum", days);
        resultMap.put("1",monNum);
        resultMap.put("2", tuesNum);
        resultMap.put("3", wenNum);
        resultMap.put("4", thuNum);
        resultMap.put("5", friNum);
        resultMap.put("6", satNum);
        resultMap.put("0", sunNum);
        return resultMap;
    }
}
