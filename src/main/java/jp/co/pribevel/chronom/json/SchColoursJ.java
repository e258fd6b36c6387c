package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the sch_colours master
 * records. Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class SchColoursJ extends BaseJ<SchColoursJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing SchColoursJ
	 * instance.
	 */
	public static class Record {

		private Integer id;
		private String light_color;
		private String deep_color;

		/**
		 * @return the id
		 */
		public Integer getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(Integer id) {
			this.id = id;
		}

		/**
		 * @return the light_color
		 */
		public String getLight_color() {
			return light_color;
		}

		/**
		 * @param light_color
		 *            the light_color to set
		 */
		public void setLight_color(String light_color) {
			this.light_color = light_color;
		}

		/**
		 * @return the deep_color
		 */
		public String getDeep_color() {
			return deep_color;
		}

		/**
		 * @param deep_color
		 *            the deep_color to set
		 */
		public void setDeep_color(String deep_color) {
			this.deep_color = deep_color;
		}

	}

}
