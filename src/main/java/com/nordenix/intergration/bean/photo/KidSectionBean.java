/*
 * Groups photos by the child's age at take time: each section holds a label computed from the
 * birthday and a take time, and a photo belongs to a section when its own time yields the same
 * label. createKidDescStr computes an Age of years, months and days by calendar borrowing, plus a
 * day interval, then picks a label from configsInYear when the age is under one year or from
 * configsOutYear otherwise. Each Config pairs a half-open range with a DescGenerator that formats
 * localized strings. Times are epoch seconds.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.ChainedApp;
import com.nordenix.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Description : Kid section
 */
public class KidSectionBean extends AbsSectionBean {

    /**
     * Matched on the day interval, left inclusive and right exclusive: 0 just born, 1 to 29 a day
     * count, 30 one month, 31 to 99 a day count, 100 the hundred-day string, 101 to 365 a month
     * count. The two fixed labels are read from resources when the class initializes; the others
     * each time they are described.
     */
    private static Config[] configsInYear = {
            new Config(0, 1, ChainedApp.getAppContext().getResources().getString(R.string.all_justBorn)),
            new Config(1, 30, new DescGenerator() {
                @Override
                public String describe(Age age, int dayDiff) {
                    return ChainedApp.getAppContext().getResources().getString(R.string.birth) +
                            String.format(ChainedApp.getAppContext().getResources().getString(R.string.all_daysAfertBirth), String.valueOf(dayDiff));
                }
            }),
            new Config(30, 31, ChainedApp.getAppContext().getResources().getString(R.string.all_justOneMonthAfterBirth)),
            new Config(31, 100, new DescGenerator() {
                @Override
                public String describe(Age age, int dayDiff) {
                    return ChainedApp.getAppContext().getResources().getString(R.string.birth) +
                            String.format(ChainedApp.getAppContext().getResources().getString(R.string.all_daysAfertBirth), String.valueOf(dayDiff));
                }
            }),
            new Config(100, 101, new DescGenerator() {
                @Override
                public String describe(Age age, int dayDiff) {
                    return ChainedApp.getAppContext().getResources().getString(R.string.all_oneHundredDaysAfertBirth);
                }
            }),
            new Config(101, 366, new DescGenerator() {
                @Override
                public String describe(Age age, int dayDiff) {
                    return ChainedApp.getAppContext().getResources().getString(R.string.birth) +
                            String.format(ChainedApp.getAppContext().getResources().getString(R.string.all_monthsAfertBirth), String.valueOf(age.month));
                }
            })
    };

    /**
     * Matched on age.year: 1 to 6 show years and months, 7 to 149 years only; 150 or more matches
     * nothing.
     */
    private static Config[] configsOutYear = {
            new Config(1, 7, new DescGenerator() {
                @Override
                public String describe(Age age, int dayDiff) {
                    return String.format(ChainedApp.getAppContext().getResources().getString(R.string.all_timeAfterBirth), String.valueOf(age.year),
                            String.valueOf(age.month));
                }
            }),
            new Config(7, 150, new DescGenerator() {
                @Override
                public String describe(Age age, int dayDiff) {
                    return String.format(ChainedApp.getAppContext().getResources().getString(R.string.all_yearsMoreThanSevenAfterBirth), String.valueOf(age.year));
                }
            })
    };

    private long birthday;
    private String desc;

    public KidSectionBean(long birthday, long time) {
        super();
        this.birthday = birthday;
        // The inherited date holds the time the section was created from.
        this.date = time;
        init(time);
    }


    @Override
    public String getName() {
        return desc;
    }

    @Override
    public void init(long takePhotoTm) {
        desc = createKidDescStr(takePhotoTm);
    }

    /**
     * Only the child count is kept; unlike date sections there are no place counters.
     */
    public void addPhotoBean(PhotoBean photoBean) {
        childCount++;
    }

    @Override
    public boolean photoBelongTo(PhotoBean photoBean) {
        // The label is recomputed for the photo and compared as a string, so photos belong
        // together exactly when they produce the same label.
        String temp = createKidDescStr(photoBean.getTakePhotoTm());
        if (temp.equals(desc)) {
            return true;
        }
        return false;
    }


    public static class Age {
        public int year;
        public int month;
        public int day;

        public Age() {

        }

        /**
         * Both times are in seconds. calendarNowMonth ends up as Calendar's 0-based month, and the
         * switch adds a month length by that value when days go negative. E.g. birth on day 20 of
         * month index 2 and now day 10 of month index 4: dayDiff is -10, monthDiff becomes 1, and
         * case 4 adds 30, giving 0 years, 1 month, 20 days.
         */
        Age(long longTime, long longBirthdayTime) {
            Calendar calendarBirthdayTime = Calendar.getInstance();
            calendarBirthdayTime.setTimeInMillis(longBirthdayTime * 1000);
            Calendar calendarNow = Calendar.getInstance();

            calendarNow.setTimeInMillis(longTime * 1000);
            int calendarNowMonth = calendarNow.get(Calendar.MONTH) + 1;
            calendarNowMonth = calendarNowMonth - 1; // 1月为0

            int yearDiff = calendarNow.get(Calendar.YEAR) - calendarBirthdayTime.get(Calendar.YEAR);
            // 先大小月补齐，然后月相减得到月，然月补齐后年相减得到年
            int monthDiff = calendarNow.get(Calendar.MONTH) - calendarBirthdayTime.get(Calendar.MONTH);
            int dayDiff = calendarNow.get(Calendar.DATE) - calendarBirthdayTime.get(Calendar.DATE);
            if (dayDiff < 0) {
                monthDiff = monthDiff - 1;
                switch (calendarNowMonth) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        dayDiff = dayDiff + 31;
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        dayDiff = dayDiff + 30;
                        break;
                    default:
                        // The borrowed February takes 29 days in a leap year of the current date.
                        int nowYear = calendarNow.get(Calendar.YEAR);
                        if ((nowYear % 4 == 0 && nowYear % 100 != 0) || nowYear % 400 == 0) {
                            dayDiff = dayDiff + 29;
                        } else {
                            dayDiff = dayDiff + 28;
                        }
                        break;
                }
            }
            // A negative month difference borrows a year, e.g. 2 years and -3 months become 1 year
            // and 9 months.
            if (monthDiff < 0) {
                yearDiff = yearDiff - 1;
                monthDiff = monthDiff + 12;
            }
            // Only the year is clamped at zero; the month and day are kept as computed.
            if (yearDiff < 0) {
                yearDiff = 0;
            }
            year = yearDiff;
            month = monthDiff;
            day = dayDiff;
        }

        /**
         * Two ages are equal only when year, month and day all match, and hashCode mixes the same
         * three fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Age that = (Age) o;

            if (year != that.year) return false;
            if (month != that.month) return false;
            return day == that.day;

        }

        @Override
        public int hashCode() {
            int result = year;
            result = 31 * result + month;
            result = 31 * result + day;
            return result;
        }
    }

    public static class IntRange2 {
        public int left, right;

        public IntRange2(int left, int right) {
            this.left = left;
            this.right = right;
        }
    }

    private interface DescGenerator {
        String describe(Age age, int dayDiff);
    }

    /**
     * Ranges are left inclusive and right exclusive; the String constructor wraps a fixed label in
     * a generator that ignores its arguments.
     */
    public static class Config {
        public IntRange2 range;
        public DescGenerator descGenerator;

        public Config(int left, int right, String desc) {
            this.range = new IntRange2(left, right);
            this.descGenerator = new DescGenerator() {
                @Override
                public String describe(Age age, int dayDiff) {
                    return desc;
                }
            };
        }

        public Config(int left, int right, DescGenerator descGenerator) {
            this.range = new IntRange2(left, right);
            this.descGenerator = descGenerator;
        }

        public Config(IntRange2 range, DescGenerator descGenerator) {
            this.range = range;
            this.descGenerator = descGenerator;
        }
    }

    private String createKidDescStr(long time) {
        // Every time before the birthday shares the before-birth label, so such photos form one
        // section.
        if (time < birthday) {
            return ChainedApp.getAppContext().getResources().getString(R.string.all_beforeBirth);
        }
        Age age = new Age(time, birthday);
        int dayDiff = getIntervalDay(time, birthday);
        // Under one year the day interval chooses the label; from one year up, age.year does.
        if (age.year < 1) {
            for (Config config : configsInYear) {
                if (dayDiff >= config.range.left && dayDiff < config.range.right) {
                    return config.descGenerator.describe(age, dayDiff);
                }
            }
        } else {
            for (Config config : configsOutYear) {
                if (age.year >= config.range.left && age.year < config.range.right) {
                    return config.descGenerator.describe(age, dayDiff);
                }
            }
        }
        // An age that matches no range yields an empty label.
        return "";
    }

    private int getIntervalDay(long time, long birthdayLong) {
        Date now = new Date(time);
        Date bir = new Date(birthdayLong);
        long intervalMilli = now.getTime() - bir.getTime();
        // The absolute value makes the result independent of argument order.
        return (int) (Math.abs(intervalMilli) / (60 * 60 * 24));
    }
}
