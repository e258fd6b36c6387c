package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the rule master records.
 * Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class RuleJ extends BaseJ<RuleJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing RuleJ instance.
	 */
	public static class Record {

		private Integer rule_no;
		private Integer koumuten_no;
		private String title;
		private String in_date;
		private String up_date;
		private String delete_flg;

		/**
		 * @return the rule_no
		 */
		public Integer getRule_no() {
			return rule_no;
		}

		/**
		 * @param rule_no
		 *            the rule_no to set
		 */
		public void setRule_no(Integer rule_no) {
			this.rule_no = rule_no;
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
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @param title
		 *            the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * @return the in_date
		 */
		public String getIn_date() {
			return in_date;
		}

		/**
		 * @param in_date
		 *            the in_date to set
		 */
		public void setIn_date(String in_date) {
			this.in_date = in_date;
		}

		/**
		 * @return the up_date
		 */
		public String getUp_date() {
			return up_date;
		}

		/**
		 * @param up_date
		 *            the up_date to set
		 */
		public void setUp_date(String up_date) {
			this.up_date = up_date;
		}

		/**
		 * @return the delete_flg
		 */
		public String getDelete_flg() {
			return delete_flg;
		}

		/**
		 * @param delete_flg
		 *            the delete_flg to set
		 */
		public void setDelete_flg(String delete_flg) {
			this.delete_flg = delete_flg;
		}

	}

}
