package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the holiday master records.
 * Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class HolidayJ extends BaseJ<HolidayJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing HolidayJ instance.
	 */
	public static class Record {

		private String date;
		private String name;

		/**
		 * @return the date
		 */
		public String getDate() {
			return date;
		}

		/**
		 * @param date
		 *            the date to set
		 */
		public void setDate(String date) {
			this.date = date;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

	}

}
