package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the komuten_sch_colours
 * master records. Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class KomutenSchColoursJ extends BaseJ<KomutenSchColoursJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing KomutenSchColoursJ
	 * instance.
	 */
	public static class Record {

		private Integer id;
		private Integer koumuten_no;
		private Integer sch_colour_id;
		private String text;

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
		 * @return the koumuten_no
		 */
		public Integer getKoumuten_no() {
			return koumuten_no;
		}

		/**
		 * @param koumuten_no
		 *            the koumuten_no to set
		 */
		public void setKoumuten_no(Integer koumuten_no) {
			this.koumuten_no = koumuten_no;
		}

		/**
		 * @return the sch_colour_id
		 */
		public Integer getSch_colour_id() {
			return sch_colour_id;
		}

		/**
		 * @param sch_colour_id
		 *            the sch_colour_id to set
		 */
		public void setSch_colour_id(Integer sch_colour_id) {
			this.sch_colour_id = sch_colour_id;
		}

		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * @param text
		 *            the text to set
		 */
		public void setText(String text) {
			this.text = text;
		}

	}

}
