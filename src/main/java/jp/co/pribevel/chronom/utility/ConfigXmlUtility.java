/*
 * Reads and writes two XML config lists, host entries and client entries, each stored as flat item
 * elements whose attributes map onto entity fields. The readers pull-parse a stream: a local file,
 * or for hosts a URL opened through getInputStream. They create the list at the start-document
 * event, fill a new entity from each item start tag's attributes, and add it at the matching end
 * tag. The writers serialize the whole list into memory, delete any existing file, and hand the
 * text to WriteText, which appends. readFile separately turns a UTF-8 stream into one string.
 */
package jp.co.pribevel.chronom.utility;

import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;

import jp.co.pribevel.chronom.database.entity.ClientConfig;
import jp.co.pribevel.chronom.database.entity.HostConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ConfigXmlUtility {

	/**
	 * ホスト情報Configリストを読み取り
	 */
	public static ArrayList<HostConfig> readHostConfigList(String uri, boolean islocal) {
		// Stays null when the local file is missing, the URL stream could not be opened, or the
		// local file is empty. Callers must tell null apart from an empty list, which means a
		// readable document with no item elements.
		ArrayList<HostConfig> hostConfigList = null;
		InputStream inStream = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			// When islocal is false, uri is treated as a URL and opened through getInputStream,
			// which yields null on any failure.
			if (islocal == false) {
				inStream = ConfigXmlUtility.getInputStream(uri);
			} else {
				File file = new File(uri);
				if (file.exists() == false) {
					return hostConfigList;
				}
				inStream = new FileInputStream(file);
			}
			// The zero-available test applies only to local files, so an empty local file returns
			// null rather than reaching the parser.
			if (inStream == null || (islocal && inStream.available() == 0)) {
				return hostConfigList;
			}
			parser.setInput(inStream, "UTF-8");

			int eventType = parser.getEventType();
			HostConfig entity = null;
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && done == false) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// The parser reports START_DOCUMENT first, so the list exists before any
						// item is added, and a document without items yields an empty list.
						hostConfigList = new ArrayList();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// Element and attribute names match ignoring case; other elements and
						// unknown attributes are skipped, leaving those fields as HostConfig's
						// constructor sets them.
						if (name.equalsIgnoreCase("item")) {
							entity = new HostConfig();
							int count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String attNm = parser.getAttributeName(i);
								String attVal = parser.getAttributeValue(i);
								if (attNm.equalsIgnoreCase("HostCode")) {
									entity.setHostCd(attVal);
								} else if (attNm.equalsIgnoreCase("HostName")) {
									entity.setHostNm(attVal);
								} else if (attNm.equalsIgnoreCase("HostUrl")) {
									entity.setHostUrl(attVal);
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						// An entity joins the list only at its closing item tag, after all of its
						// attributes were read at the start tag.
						if (name.equalsIgnoreCase("item") && entity != null) {
							hostConfigList.add(entity);
						}
						break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			// Parse and I/O errors are only printed, so the method returns the items gathered up
			// to the failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally closes the stream on every path, including the early returns inside the
			// try.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return hostConfigList;
	}

	/**
	 * クライアント情報Configリストを読み取り
	 */
	public static ArrayList<ClientConfig> readClientConfigList(String uri) {
		boolean islocal = true;
		// Stays null when the file is missing or empty.
		ArrayList<ClientConfig> clientConfigList = null;
		InputStream inStream = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			if (islocal == false) {
				inStream = ConfigXmlUtility.getInputStream(uri);
			} else {
				File file = new File(uri);
				if (file.exists() == false) {
					return clientConfigList;
				}
				inStream = new FileInputStream(file);
			}

			// Unlike the host reader, the empty check here does not depend on islocal.
			if (inStream == null || inStream.available() == 0) {
				return clientConfigList;
			}
			parser.setInput(inStream, "UTF-8");

			int eventType = parser.getEventType();
			ClientConfig entity = null;
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && done == false) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						clientConfigList = new ArrayList<ClientConfig>();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equalsIgnoreCase("item")) {
							entity = new ClientConfig();
							int count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String attNm = parser.getAttributeName(i);
								String attVal = parser.getAttributeValue(i);

								// These attribute names match the ones writeClientConfigList
								// emits, so a written file reads back into the same fields.
								if(attNm.equalsIgnoreCase("host_cd")) {
									entity.setHostCd(attVal);
								} else if (attNm.equalsIgnoreCase("https_id")) {
									entity.setHttpsId(attVal);
								} else if (attNm.equalsIgnoreCase("user_id")) {
									entity.setUserId(attVal);
								} else if (attNm.equalsIgnoreCase("user_pwd")) {
									entity.setUserPwd(attVal);
								} else if (attNm.equalsIgnoreCase("is_active")) {
									entity.setIsActive(attVal);
								} else if (attNm.equalsIgnoreCase("client_id")) {
									entity.setClientId(attVal);
								} else if (attNm.equalsIgnoreCase("client_db")) {
									entity.setClientDb(attVal);
								} else if (attNm.equalsIgnoreCase("create_datetime")) {
									entity.setCreateDatetime(attVal);
								}else if (attNm.equalsIgnoreCase("modify_datetime")) {
									entity.setModifyDatetime(attVal);
								} else if (attNm.equalsIgnoreCase("masterTime")) {
									// Integer.parseInt throws on an empty or non-numeric value;
									// the catch below turns that into a RuntimeException, so one
									// bad number aborts the whole read.
									entity.setMasterTime(Integer.parseInt(attVal));
								} else if (attNm.equalsIgnoreCase("masterChk")) {
									// Boolean.parseBoolean gives true only for "true" in any
									// letter case; anything else, an empty value included, becomes
									// false.
									entity.setMasterChk(Boolean.parseBoolean(attVal));
								} else if (attNm.equalsIgnoreCase("myselfSchTime")) {
									entity.setMyselfSchTime(Integer.parseInt(attVal));
								} else if (attNm.equalsIgnoreCase("myselfSchChk")) {
									entity.setMyselfSchChk(Boolean.parseBoolean(attVal));
								} else if (attNm.equalsIgnoreCase("otherSchTime")) {
									entity.setOtherSchTime(Integer.parseInt(attVal));
								} else if (attNm.equalsIgnoreCase("otherSchChk")) {
									entity.setOtherSchChk(Boolean.parseBoolean(attVal));
								} else if (attNm.equalsIgnoreCase("weekStyle")) {
									entity.setWeekStyle(attVal);
								} else if (attNm.equalsIgnoreCase("startSyncDate")) {
									entity.setStartSyncDate(attVal);
								}

							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("item") && entity != null) {
							clientConfigList.add(entity);
						}
						break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// Unlike readHostConfigList, every failure here, parse errors and bad numbers
			// included, is printed and then rethrown wrapped in a RuntimeException.
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return clientConfigList;
	}

	/**
	 * ホスト情報Configリストを書き出し
	 *
	 */
	public static void writeHostConfigList(ArrayList<HostConfig> hostConfigList, String uri) {
		// The document is built in memory before the file is touched, so a serialization error
		// leaves the existing file in place.
		XmlSerializer xs = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xs.setOutput(writer);
			// Each host becomes one item element with HostCode, HostName and HostUrl attributes,
			// the names readHostConfigList looks for.
			xs.startDocument("UTF-8", true);

			for (int i = 0; i < hostConfigList.size(); i++) {
				HostConfig entity = hostConfigList.get(i);
				xs.startTag("", "item");

				xs.attribute("", "HostCode", entity.getHostCd());
				xs.attribute("", "HostName", entity.getHostNm());
				xs.attribute("", "HostUrl", entity.getHostUrl());

				xs.endTag("", "item");
			}
			xs.endDocument();

			File file = new File(uri);
			// The old file must go first because WriteText appends; without the delete the new
			// document would follow the old one in the same file.
			if(file.exists()){
				file.delete();
			}

			// A false result from WriteText becomes an IOException, which the catch wraps in a
			// RuntimeException.
			if (!WriteText(uri, writer.toString())) {
				throw new IOException("write failed: " + uri);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * クライアント情報Configリストを書き出し
	 *
	 */
	public static void writeClientConfigList(ArrayList<ClientConfig> clientConfigList, String uri) {
		// This follows the same sequence as writeHostConfigList: serialize in memory, delete the
		// old file, then append, with one item per client.
		XmlSerializer xs = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xs.setOutput(writer);
			xs.startDocument("UTF-8", true);

			for (int i = 0; i < clientConfigList.size(); i++) {
				ClientConfig entity = clientConfigList.get(i);
				xs.startTag("", "item");

				xs.attribute("", "client_id", entity.getClientId());
				xs.attribute("", "client_db", entity.getClientDb());
				xs.attribute("", "host_cd", entity.getHostCd());
				xs.attribute("", "https_id", entity.getHttpsId());
				xs.attribute("", "user_id", entity.getUserId());
				xs.attribute("", "user_pwd", entity.getUserPwd());
				xs.attribute("", "is_active", entity.getIsActive());
				xs.attribute("", "create_datetime", entity.getCreateDatetime());
				xs.attribute("", "modify_datetime", entity.getModifyDatetime());
				// Numbers and booleans are written in their toString forms, which
				// readClientConfigList parses back with Integer.parseInt and Boolean.parseBoolean.
				xs.attribute("", "masterTime", Integer.toString(entity.getMasterTime()));
				xs.attribute("", "masterChk", Boolean.toString(entity.getMasterChk()));
				xs.attribute("", "myselfSchTime", Integer.toString(entity.getMyselfSchTime()));
				xs.attribute("", "myselfSchChk", Boolean.toString(entity.getMyselfSchChk()));
				xs.attribute("", "otherSchTime", Integer.toString(entity.getOtherSchTime()));
				xs.attribute("", "otherSchChk", Boolean.toString(entity.getOtherSchChk()));
				xs.attribute("", "weekStyle", entity.getWeekStyle());
				xs.attribute("", "startSyncDate", entity.getStartSyncDate());

				xs.endTag("", "item");
			}
			xs.endDocument();

			File file = new File(uri);
			if(file.exists()){
				file.delete();
			}

			if (!WriteText(uri, writer.toString())) {
				throw new IOException("write failed: " + uri);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * テキストファイル書き出し
	 */
	public static  boolean WriteText(String uri, String txt) {
		// Creates the file if it is absent and returns true on success; any IOException is
		// reported as false instead of thrown.
		try {
			// The second argument opens in append mode, so a caller that wants a fresh file must
			// delete it first, as both writers do.
			OutputStream os = new FileOutputStream(uri, true);
			OutputStreamWriter osw = new OutputStreamWriter(os);
			// The nested finally blocks close the writer, which flushes its buffered text, and
			// then close the stream even if the writer's close throws.
			try {
				osw.write(txt);
			} finally {
				try {
					osw.close();
				} finally {
					os.close();
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// URLから入力ストリームを取得
	public static InputStream getInputStream(String urlStr) {
		// Returns null when the URL is malformed or the connection or stream cannot be opened; the
		// exception is only printed.
		InputStream is = null;

		try {
			URL url = new URL(urlStr);
			URLConnection con = url.openConnection();
			is = con.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;

	}

	/**
	 * Reads UTF-8 line by line and appends "\n" after each line. Line endings therefore become
	 * "\n", a non-empty result always ends with one, and an empty stream gives "".
	 */
	public static String readFile(InputStream inputStream) throws Exception {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;

		try {
			br = new BufferedReader(
					new InputStreamReader(inputStream, Charset.forName("UTF-8")), 2048);
			String s;
			while ((s = br.readLine()) != null) {
				sb.append(s + "\n");
			}
		} catch (Exception e) {
			// A read error returns null. The finally still closes the reader, and an exception
			// from that close propagates through the throws clause.
			e.printStackTrace();
			return null;
		} finally {
			if (br != null) {
				br.close();
			}
		}
		return sb.toString();
	}
}
