/*
 * Fetches the signed-in user's merged conversation list in one page and turns the response into
 * CarFriendConversation objects of three kinds: group entries from "list", subscription entries
 * from "sublist" and one-to-one entries from "singlelist". getRequestParams stores the filter and
 * hide flags in fields before sending. parseJsonData reads those fields when it parses, so the
 * flags of the most recent request decide what a later parse keeps. A live parse with returncode 0
 * keeps the raw text in cache. parseJsonCacheData re-parses such text without touching cache or
 * dataReceived, then orders the entries by per-conversation times supplied alongside it.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.constant.UrlConstant;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarFriendConversationListServant extends BaseServant<List<CarFriendConversation>> {
	/**
	 * When true, parsed entries whose ryId matches an id in the local deleted list are dropped or
	 * kept by the rules in filterDeletedConversation.
	 */
	private boolean isDeleteFilter;
	/**
	 * Raw text of the last live response that had a result and returncode 0; cache parses never
	 * change it.
	 */
	private String cache;
	private final int pageNumber = 1;
	/**
	 * A single page of up to 999 entries is requested, so no paging is done.
	 */
	private final int pageSize = 999;
	private boolean isHideSubscriptionList = false;
	private boolean isHidePrivateList = false;
	/**
	 * False until a live response with a result key is parsed; after that, true only if its
	 * returncode was 0.
	 */
	private boolean dataReceived = false;

	public void getRequestParams(boolean isDeleteFilter, ResponseListener<List<CarFriendConversation>> listener) {
		// Keeps both the subscription entries and the private entries.
		getRequestParams(isDeleteFilter, false, false, listener);
	}

	public void getRequestParams(boolean isDeleteFilter, boolean isHideSubscriptionList, boolean isHidePrivateList,
			ResponseListener<List<CarFriendConversation>> listener) {
		// Stored before the request because parseJsonData reads them from fields when the response
		// is parsed, not from arguments.
		this.isDeleteFilter = isDeleteFilter;
		this.isHideSubscriptionList = isHideSubscriptionList;
		this.isHidePrivateList = isHidePrivateList;
		this.setAntiHijackEnable(false);
		this.setHttpDNSEnable(false);
		this.setReverseProxyEnable(false);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// With no signed-in user the request goes out with uid 0 and an empty auth value.
		int uId = 0;
		String uc_ticket = "";
		if (UserHelper.getUser() != null) {
			uc_ticket = UserHelper.getUser().getUserToken();
			uId = UserHelper.getUser().getUserId();
		}
		params.add(new BasicNameValuePair("uid", String.valueOf(uId)));
		params.add(new BasicNameValuePair("auth", uc_ticket));
		params.add(new BasicNameValuePair("p", String.valueOf(pageNumber)));
		params.add(new BasicNameValuePair("s", String.valueOf(pageSize)));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V,
				params, UrlConstant.CAR_FRIEND_MERGE_LIST_URL);
		LogUtil.d("devlog", UrlConstant.CAR_FRIEND_MERGE_LIST_URL);
		getData(formatter.getFormatUrl(), listener);
	}

	public String getCache() {
		return cache;
	}
	
	public boolean isDataReceived(){
		return dataReceived;
	}

	/**
	 * Expects exactly two strings: the cached list JSON and a relation string of ryId=number pairs
	 * joined by &; any other array yields null. For example, "a=5&b=3" sets compareTime 5 on ryId
	 * a and 3 on ryId b, and the sort then puts b before a. Entries whose ryId is not in the
	 * string keep their current compareTime.
	 */
	public List<CarFriendConversation> parseJsonCacheData(String[] jsonData) throws Exception {
		List<CarFriendConversation> carFriendGroups = null;
		if (jsonData != null && jsonData.length == 2) {
			String jsonCache = jsonData[0];
			carFriendGroups = parseJsonData(jsonCache, true);
			if (carFriendGroups != null && !carFriendGroups.isEmpty()) {
				String jsonRelationship = jsonData[1];
				String[] temps = jsonRelationship.split("&");
				if (temps.length > 0) {
					try {
						Map<String, Integer> relationshipMap = new HashMap<String, Integer>();
						for (String jsonRelationItemData : temps) {
							// A pair without = or with a non-numeric value throws here, and an
							// empty relation string does the same; the catch below then leaves
							// every compareTime and the order as parsed.
							String[] tempItemData = jsonRelationItemData.split("=");
							relationshipMap.put(tempItemData[0], Integer.valueOf(tempItemData[1]));
						}
						for (CarFriendConversation item : carFriendGroups) {
							if (relationshipMap.containsKey(item.getRyId())) {
								item.setCompareTime(relationshipMap.get(item.getRyId()).intValue());
							}
						}
					
						// Sorts ascending by compareTime and places null entries last; equal times
						// keep their parsed order because Collections.sort is stable.
						Collections.sort(carFriendGroups, new Comparator<CarFriendConversation>() {

							@Override
							public int compare(CarFriendConversation lhs, CarFriendConversation rhs) {
								int ret = 0;
								if (lhs == null && rhs == null) {
									ret = 0;
								} else {
									if (lhs == null) {
										ret = 1;
									} else if (rhs == null) {
										ret = -1;
									} else if (lhs.getCompareTime() > rhs.getCompareTime()) {
										ret = 1;
									} else if (lhs.getCompareTime() < rhs.getCompareTime()) {
										ret = -1;
									}
								}
								return ret;
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}
		return carFriendGroups;
	}

	@Override
	public List<CarFriendConversation> parseData(String jsonTxt) throws Exception {
		List<CarFriendConversation> carFriendGroups = parseJsonData(jsonTxt, false);
		return carFriendGroups;
	}

	/**
	 * Returns null when the text has no result key and throws if the text is not JSON. Entries of
	 * list read chatid, chatroomid, chatroomname, targettype, chatroompic and explain with get
	 * methods, so one missing field throws and fails the whole parse, while sublist and singlelist
	 * entries use only opt methods.
	 */
	private List<CarFriendConversation> parseJsonData(String txtData, boolean isCache) throws Exception {
		List<CarFriendConversation> carFriendGroups = null;
		JSONObject root = new JSONObject(txtData);
		if (root.has("result")) {
			if (!isCache) {
				// Only live parses update the flag; a missing returncode reads as 0 and counts as
				// received.
				dataReceived = (root.optInt("returncode") == 0);
				if(dataReceived){
					cache = txtData;
				}
			}
			carFriendGroups = new ArrayList<CarFriendConversation>();
			JSONObject jsonObject = root.getJSONObject("result");
			// list is required: without it getJSONArray throws, even though sublist and singlelist
			// are optional.
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			int size = jsonArray.length();
			for (int x = 0; x < size; x++) {
				JSONObject obj = jsonArray.getJSONObject(x);
				CarFriendConversation group = new CarFriendConversation();
				group.setRyId(obj.optString("ryid"));
				group.setChatId(obj.getString("chatid"));
				group.setChatRoomId(obj.getString("chatroomid"));
				group.setChatRoomName(obj.getString("chatroomname"));
				group.setChatRoomState(obj.optInt("chatroomstate"));
				group.setTargetId(obj.optInt("targetid"));
				group.setTargetType(obj.getInt("targettype"));
				group.setPart(obj.optInt("part"));
				if (5 == group.getTargetType()) { // targetType 5 按群组(0)处理
					group.setTargetType(0);
				}
				group.setChatRoomPic(obj.getString("chatroompic"));
				group.setExplain(obj.getString("explain"));
				group.setRole(obj.optInt("role"));
				carFriendGroups.add(group);
			}

			int size1 = 0;
			// Subscription rows are skipped when the caller asked to hide them, and null items in
			// the array are skipped as well.
			if (!isHideSubscriptionList) {
				JSONArray subJsonArray = jsonObject.optJSONArray("sublist");
				size1 = subJsonArray == null ? 0 : subJsonArray.length();
				for (int x = 0; x < size1; x++) {
					JSONObject obj = subJsonArray.optJSONObject(x);
					if (obj != null) {
						CarFriendConversation group = new CarFriendConversation();
						// 是否订阅号为targetType 1000， 和群组targetType 0, 单聊2000
						group.setRyId(CarFriendConversationUriManager.getSubscriptionRyId(obj.optString("accountid")));
						group.setChatId(obj.optString("accountid"));
						group.setChatRoomId(obj.optString("id"));
						group.setChatRoomName(obj.optString("name"));
						// Subscription rows and private rows get state 1 whatever the response
						// says.
						group.setChatRoomState(1);
						group.setTargetId(obj.optInt("accountid"));
						group.setTargetType(Integer.valueOf("1000"));
						group.setChatRoomPic(obj.optString("coverimg"));
						group.setExplain(obj.optString("explain"));
						group.setAccountId(obj.optString("accountid"));
						group.setGreetings(obj.optString("greetings"));
						group.setPart(obj.optInt("part"));
						group.setSubscriptionUnReadMsgCount(obj.optInt("materialcount"));
						group.setAcceptPushState(obj.optInt("acceptpush"));
						// publishtime in this pattern is turned into milliseconds by DateUtil and
						// becomes the last message's send time.
						long sendTime = DateUtil.date2TimeMIllions(obj.optString("publishtime"), "yyyy-MM-dd HH:mm:ss");
						group.obtainLastMessage().setSendTime(sendTime);

						JSONArray subArray = obj.optJSONArray("blist");
						// Only the title of the first blist entry becomes the preview text; an
						// absent or empty blist gives an empty preview.
						if (subArray != null && subArray.length() > 0) {
							group.obtainLastMessage().setContent(subArray.optJSONObject(0).optString("title"));
						} else {
							group.obtainLastMessage().setContent("");
						}
						carFriendGroups.add(group);
					}
				}
			}
			if (!isHidePrivateList) {
				JSONArray singleListArray = jsonObject.optJSONArray("singlelist");
				int len = singleListArray == null ? 0 : singleListArray.length();
				for (int m = 0; m < len; m++) {
					JSONObject obj = singleListArray.optJSONObject(m);
					if (obj != null) {
						CarFriendConversation conversation;
						// A failure on one private entry is printed and that entry is skipped; the
						// rest of the list still parses.
						try {
							conversation = new CarFriendConversation();
							conversation.setChatRoomName(obj.optString("name"));
							conversation.setChatRoomPic(obj.optString("headimg"));
							conversation.setTargetId(obj.optInt("userid"));
							conversation.setRyId(obj.optString("userid"));
							conversation.setScheme(obj.optString("scheme"));
							conversation.setSource(obj.optInt("source"));
							conversation.setPart(obj.optInt("part"));
							// For source 2 the ryId gets the prefix icsapp_, so a deleted-list id
							// must carry the same prefix to match it.
							if (2 == conversation.getSource()) {
								conversation.setRyId("icsapp_" + conversation.getRyId());
							}
							conversation.setTargetType(Integer.valueOf("2000"));
							conversation.setChatRoomState(1);
							carFriendGroups.add(conversation);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}

			// Runs after all three sections are appended, so deleted subscription and private
			// entries are filtered as well.
			if (isDeleteFilter && (carFriendGroups != null) && (!carFriendGroups.isEmpty())) {
				filterDeletedConversation(carFriendGroups);
			}
		}
		return carFriendGroups;
	}

	/**
	 * 从数据库里查询已经删除的群聊列表，过滤网络请求数据中已经删除的群聊
	 * @param carFriendGroups
	 */
	private void filterDeletedConversation(List<CarFriendConversation> carFriendGroups) {
		List<String> carFriendGroupsLocal = CarFriendListDatabaseImpl.getAllDeletedCarFriendList();
		if (carFriendGroupsLocal != null && !carFriendGroupsLocal.isEmpty()) {
			// Each deleted id scans the whole list with a case-insensitive comparison, so the cost
			// grows with the number of deleted ids times the number of entries.
			for (String circleId : carFriendGroupsLocal) {
				Iterator<CarFriendConversation> ite = carFriendGroups.iterator();
				while (ite.hasNext()) {
					CarFriendConversation itemData = ite.next();
					if (itemData.getRyId() != null && itemData.getRyId().equalsIgnoreCase(circleId)) {
						// A deleted subscription with unread materials (count above 0) stays in
						// the list and CarFriendListDatabaseImpl.deleteItemData is called with its
						// id; a deleted subscription with no unread materials is dropped.
						if (CarFriendConversationUriManager.isSubscriptionConversation(
								String.valueOf(itemData.getTargetType()), itemData.getRyId())) {// 订阅号
							if (itemData.getSubscriptionUnReadMsgCount() <= 0) {
								ite.remove();
							} else {
								CarFriendListDatabaseImpl.deleteItemData(circleId);
							}
						} else {
							ite.remove();
						}
					}
				}
			}
		}
	}

}
