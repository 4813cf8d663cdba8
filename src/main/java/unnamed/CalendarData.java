/*
 * Plain holder of a parsed month, read through getters: a list of days, each with its events, each
 * event with its concepts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The investment calendar of a month: per day (date "yyyy-MM-dd" and weekday) its events, each with a title, content, level (1..5, as text), the concepts it touches (with their gain, as text) and the page it links to.
 */
public class CalendarData {
    /**
     * Starts empty rather than null, so a month without days still iterates. The getter hands out
     * this same list, so a caller's changes show here.
     */
    private List<CalendarDay> data = new ArrayList<CalendarDay>();

    public List<CalendarDay> getData() {
        return data;
    }

    public static class CalendarDay {
        private String date;
        private String week;
        /**
         * Starts empty like data and is handed out as the live list.
         */
        private List<CalendarEvent> events = new ArrayList<CalendarEvent>();

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public List<CalendarEvent> getEvents() {
            return events;
        }
    }

    public static class CalendarEvent {
        private String title;
        private String content;
        /**
         * Kept as text, so compare levels as strings or parse them first.
         */
        private String level;
        private String link;
        private List<Concept> concepts = new ArrayList<Concept>();
        /**
         * eventDate, eventWeek and num are the only fields with setters; all the others can only
         * be read.
         */
        private String eventDate;
        private String eventWeek;
        private int num;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLevel() {
            return level;
        }

        public String getLink() {
            return link;
        }

        public List<Concept> getConcepts() {
            return concepts;
        }

        public String getEventDate() {
            return eventDate;
        }

        public void setEventDate(String eventDate) {
            this.eventDate = eventDate;
        }

        public String getEventWeek() {
            return eventWeek;
        }

        public void setEventWeek(String eventWeek) {
            this.eventWeek = eventWeek;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    public static class Concept {
        private String code;
        private String name;
        /**
         * Text, not a number, so parse it before doing any arithmetic.
         */
        private String pl;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getPl() {
            return pl;
        }
    }
}
