/*
 * Turns XML and JSON service responses into colon-joined ticket strings, credentials, code/URL
 * pairs and OneKeyInfo objects. Each XML method builds a namespace-aware pull parser over the
 * response body and walks events until END_DOCUMENT. The ticket parsers enter an inner loop at the
 * TicketInfo start tag and collect child text until its end tag. Element names are matched
 * ignoring case, while the lpsust and lpstgt name values are matched exactly. Most methods swallow
 * exceptions and return null, but the LPS ticket path returns USS codes instead.
 */
package com.lenovo.lsf.lenovoid.api;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.OneKeyInfo;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class HttpParser {
	/**
	 * Only the first TicketInfo element is used, because both breaks stop scanning at its end tag.
	 * Value, TTL and Userid are required, and the result is "Value:TTL:Userid:Username", using
	 * PrimaryName when Username is absent. For example, Value abc, TTL 3600, Userid 42 and
	 * PrimaryName bob give "abc:3600:42:bob". A missing required child yields null.
	 */
	public static String parseTicketInfo(final HttpResponse response) {
		String data;
		String key = null, ttl = null, primaryName = null, userName = null, userId = null, ticket = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			data = response.getBody();
			xpp.setInput(new StringReader(data));
			XmlPullParser parser = xpp;
			int next = parser.getEventType();

			while (true) {
				if (next == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (next == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("TicketInfo")) {
						while (true) {
							next = parser.next();
							if (next == XmlPullParser.START_TAG) {
								name = parser.getName();
								if ("Value".equalsIgnoreCase(name)) {
									key = parser.nextText();
								} else if ("TTL".equalsIgnoreCase(name)) {
									ttl = parser.nextText();
								} else if ("Userid".equalsIgnoreCase(name)) {
									userId = parser.nextText();
								} else if ("Username".equalsIgnoreCase(name)) {
									userName = parser.nextText();
								} else if ("PrimaryName".equalsIgnoreCase(name)) {
									primaryName = parser.nextText();
								}
							} else if (next == XmlPullParser.END_TAG) {
								name = parser.getName();
								if (name.equalsIgnoreCase("TicketInfo")) {
									if (key != null && ttl != null && userId != null) {
										if (userName == null) {
											// If PrimaryName is also absent, the text "null" is
											// appended.
											ticket = key + ":" + ttl + ":" + userId + ":" + primaryName;
										} else {
											ticket = key + ":" + ttl + ":" + userId + ":" + userName;
										}
									}
									break;
								}
							}
						}
						break;
					}
				}
				next = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ticket;
	}

	/**
	 * JSON counterpart of parseTicketInfo. tgt, ttl and uid must be non-empty, and a missing
	 * userName becomes an empty string, so {"tgt":"a","ttl":"60","uid":"7"} yields "a:60:7:".
	 * Parse errors are logged and give null.
	 */
	public static String parseJsonTicket( final HttpResponse response) {
		String ticket = null;
		try {
			String data = response.getBody();
			JSONObject jObj = new JSONObject(data);
			String key = jObj.optString("tgt");
			String ttl = jObj.optString("ttl");
			String userId = jObj.optString("uid");
			String userName = jObj.optString("userName");
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(ttl) && !TextUtils.isEmpty(userId)) {
				ticket = key + ":" + ttl + ":" + userId + ":" + userName;
			}
		} catch (Exception e) {
			Logger2.logDebug("HttpParser", e.toString());
		}
		return ticket;
	}

	/**
	 * Same walk as parseTicketInfo, but returns only "Value:TTL:Userid" from the first TicketInfo,
	 * or null if any of the three is missing.
	 */
	public static String parseSimpleTicket( final HttpResponse response) {
		String key = null, ttl = null, userId = null, ticket = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			String data = response.getBody();
			xpp.setInput(new StringReader(data));
			XmlPullParser parser = xpp;
			int next = parser.getEventType();

			while (true) {
				if (next == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (next == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("TicketInfo")) {
						while (true) {
							next = parser.next();
							if (next == XmlPullParser.START_TAG) {
								name = parser.getName();

								if ("Value".equalsIgnoreCase(name)) {
									key = parser.nextText();
								} else if ("TTL".equalsIgnoreCase(name)) {
									ttl = parser.nextText();
								} else if ("Userid".equalsIgnoreCase(name)) {
									userId = parser.nextText();
								}
							} else if (next == XmlPullParser.END_TAG) {
								name = parser.getName();
								if (name.equalsIgnoreCase("TicketInfo")) {
									if (key != null && ttl != null && userId != null) {
										ticket = key + ":" + ttl + ":" + userId;
									}
									break;
								}
							}
						}
						break;
					}
				}
				next = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ticket;
	}
	
	/**
	 * A failure outside the reader parse, such as reading the body, returns "USS-0200". The reader
	 * itself reports a missing ticket as "USS-C0200".
	 */
	public static String parseLpsTicket( final HttpResponse response) {
		String ticket = null;		
		try {
			ticket = parseLpsTicketReader(new StringReader(response.getBody()));
		} catch (Exception e) {
			e.printStackTrace();
			ticket="USS-0200";
		}
		return ticket;
	}
	
	/**
	 * Returns the reader's "Code" or "Code#url" string, or null on any failure.
	 */
	public static String parseCodeAndUrl( final HttpResponse response) {
		String ticket = null;		
		try {
			ticket = parseCodeAndUrlReader(new StringReader(response.getBody()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ticket;
	}

	/**
	 * Unlike the other ticket parsers, the outer loop keeps going after each TicketInfo, so every
	 * block is examined and later blocks overwrite earlier values. A block named lpsst (any case)
	 * or lpsust sets the main ticket, and one named lpstgt sets the secondary ticket.
	 */
	private static String parseLpsTicketReader(Reader reader) {
		String key = null, ttl = null, ticket = null,otherLpsTicket=null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(reader);
			XmlPullParser parser = xpp;
			int next = parser.getEventType();
			String tempName = null;
			while (true) {
				if (next == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (next == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("TicketInfo")) {
						while (true) {
							next = parser.next();
							if (next == XmlPullParser.START_TAG) {
								name = parser.getName();
								if ("Name".equalsIgnoreCase(name)) {
									tempName = parser.nextText();
								} else if ("Value".equalsIgnoreCase(name)) {
									key = parser.nextText();
								} else if ("TTL".equalsIgnoreCase(name)) {
									ttl = parser.nextText();
								}
							} else if (next == XmlPullParser.END_TAG) {
								name = parser.getName();
								if (name.equalsIgnoreCase("TicketInfo")) {
									if (tempName != null && key != null && ttl != null) {
										if (tempName.equalsIgnoreCase("lpsst")) {
											ticket = key + ":" + ttl;
										}//保存其余两份
										else if(tempName.equals("lpsust")){
											ticket=key+":"+ttl;
										}else if(tempName.equals("lpstgt")){
											otherLpsTicket=key+":"+ttl;
										}
									}
									break;
								}
							}
						}
					}
				}
				next = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without an lpsst or lpsust ticket, the error code is returned. Otherwise the secondary
		// is appended: lpsst s1/100 with lpstgt t1/200 gives "s1:100:t1:200", and no lpstgt gives
		// "s1:100:null".
		if(ticket==null)
		  return "USS-C0200";
		return ticket+":"+otherLpsTicket;
	}

	/**
	 * Scans the whole document. Each Code element replaces the result, and a url element with
	 * non-empty text appends "#" plus the URL, so Code 0 followed by url x gives "0#x". A url
	 * before any Code produces text starting with "null#", which a later Code overwrites.
	 */
	private static String parseCodeAndUrlReader(Reader reader) {
		String url=null,codeAndUrl=null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(reader);
			XmlPullParser parser = xpp;
			int next = parser.getEventType();

			while (true) {
				if (next == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (next == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("Code")) {
						codeAndUrl = parser.nextText();
					}else
					{
						if(name.equalsIgnoreCase("url"))
						{
							url = parser.nextText();
								if(url!=null && !"".equalsIgnoreCase(url))
									codeAndUrl=codeAndUrl+"#"+url;
						}
					}
				}
				next = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error discards partial results.
			codeAndUrl = null;
		}
		return codeAndUrl;
	}
	
	

	/**
	 * Reads username, password, status and flag wherever they occur, and the last occurrence wins.
	 * "username:password:status:flag" is built only when status is non-empty, even after a parse
	 * error. Absent parts appear as the text "null".
	 */
	public static String parseUserCredentials(final HttpResponse response) {
		String userCredentials = null, username = null, password = null, alias = null, flag = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			String data = response.getBody();

			xpp.setInput(new StringReader(data));
			XmlPullParser parser = xpp;
			int next = parser.getEventType();

			while (true) {
				if (next == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String name = parser.getName();
				if (next == XmlPullParser.START_TAG) {
					if (name.equalsIgnoreCase("username")) {
						username = parser.nextText();
					} else if (name.equalsIgnoreCase("password")) {
						password = parser.nextText();
					} else if (name.equalsIgnoreCase("status")) {
						alias = parser.nextText();
					} else if (name.equalsIgnoreCase("flag")) {
						flag = parser.nextText();
					}
				}
				next = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((alias != null) && (!alias.equals(""))) {
			userCredentials = username + ":" + password + ":" + alias + ":" + flag;
		}
		return userCredentials;
	}

	/**
	 * Keeps the last k, ttl and body values, and collects every from and to element into lists in
	 * document order. The OneKeyInfo is built only after the whole document parses, so any
	 * exception returns null instead of a partial object.
	 */
	public static OneKeyInfo parseMessage(final HttpResponse response) {
		String  code = null, invalidTime = null, bodyText = null;
		ArrayList<String> from = new ArrayList<String>();
		ArrayList<String> to = new ArrayList<String>();
		OneKeyInfo ret = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			String data = response.getBody();
			xpp.setInput(new StringReader(data));
			XmlPullParser parser = xpp;
			int next = parser.getEventType();

			while (true) {
				if (next == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String name = parser.getName();
				if (next == XmlPullParser.START_TAG) {
					if (name.equalsIgnoreCase("k")) {
						code = parser.nextText();
					} else if (name.equalsIgnoreCase("ttl")) {
						invalidTime = parser.nextText();
					} else if (name.equalsIgnoreCase("from")) {
						from.add(parser.nextText());
					} else if (name.equalsIgnoreCase("to")) {
						to.add(parser.nextText());
					} else if (name.equalsIgnoreCase("body")) {
						bodyText = parser.nextText();
					}
				}

				next = parser.next();
			}

			ret = new OneKeyInfo();
			ret.setQueryMessage(code);
			ret.setInvalidTime(invalidTime);
			ret.setNumberFromList(from);
			ret.setNumberSendList(to);
			ret.setSendBody(bodyText);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
