/*
 * Feeds a chat list from Smack messages, drawing each as an incoming (left) or outgoing (right)
 * bubble with emoticon text, an image, a voice clip or the raw body. Bodies are parsed into
 * MessageBean objects on demand and memoized per Message, so getItemViewType, dealLeft and
 * dealRight share one parse; a null bean falls back to showing the raw body. The groupChat flag,
 * set through setGroupChat or setSingleFriendBasicInfo, decides how direction, names and avatars
 * are worked out. Image taps open a photo viewer, and voice taps play the clip through one shared
 * Player.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.PhotoExplorerActivity;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.common.RegUtils;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.util.Player;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jivesoftware.smack.packet.Message;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * 5 * 60 * 1000 = 300000 ms; an incoming message gets a time label when it is more than this
	 * after the previous message.
	 */
	private static final int MSG_TIME_SHOW_DELAY = 5 * 60 * 1000;

	List<Message> messages;

	LayoutInflater inflater;

	/**
	 * Only successful parses are stored, so an unparsable body is parsed again on every call;
	 * setMessages does not clear this map.
	 */
	private HashMap<Message, MessageBean> messageMessageBeanHashMap = new HashMap<>();

	// 消息时间显示格式
	private final String talk_h_m;

	String myNick;
	String myPhoto;

	/**
	 * View types must lie in 0 to getViewTypeCount() - 1, which is why these are 0 and 1 with a
	 * count of 2.
	 */
	private final int IN = 1;
	private final int OUT = 0;

	// 群聊标志
	private boolean groupChat;

	/**
	 * Own JID, read once at construction and matched by prefix against sender addresses.
	 */
	private String curLUser;

	private GifEmotionUtils emotionUtils;
	private NameDescJson nameDescJson;
	private ImageClickLis imageClickLis;
	private ChatActivity chatActivity;

	private Drawable leftVoiceDrawable, rightVoiceDrawable;

	public MessageAdapter(ChatActivity ctx, Vector<Message> messages, GifEmotionUtils emotionUtils) {
		this.messages = messages;
		this.curLUser = HTA.myJID;
		talk_h_m = ctx.getString(R.string.talk_hour_minute);
		this.chatActivity = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.emotionUtils = emotionUtils;
		leftVoiceDrawable = ctx.getResources().getDrawable(R.drawable.chatfrom_voice_playing);
		rightVoiceDrawable = ctx.getResources().getDrawable(R.drawable.chatto_voice_playing);
		// Own nickname and avatar are read once; in group chat the nickname decides direction when
		// no bean JID is available.
		myNick = CommonData.getInstance().getMobileUser().getUserNickName();
		myPhoto = CommonData.getInstance().getMobileUser().getUserAvatar();
	}

	/**
	 * In group chat the bean's JID is preferred, and the sender nickname is the fallback. In
	 * single chat the sender address prefix decides; a null sender counts as incoming.
	 */
	@Override
	public int getItemViewType(int position) {
		Message message = messages.get(position);
		if (groupChat) {
			MessageBean mb = getMessageBean(message);
			if (mb != null && !TextUtils.isEmpty(mb.getJid())) {
				if (mb.getJid().startsWith(curLUser))
					return OUT;
				else
					return IN;
			} else {
				// The nickname is the part after '/'. For "room@host/Alice" that is "Alice", which
				// is OUT if it equals myNick. With no '/', indexOf gives -1, so the whole address
				// is used.
				String nickName = message.getFrom().substring(
						message.getFrom().indexOf('/') + 1);
				// A nickname in JSON form is compared by its parsed name field, not as raw text.
				if (nickName.matches(RegUtils.jsonFormat)) {
					NameDescJson ndj = XUser.parseJsonName(nickName);
					if (ndj != null && myNick.equals(ndj.getName())) {
						return OUT;
					} else {
						return IN;
					}
				}
				if (myNick.equals(nickName)) {
					return OUT;
				} else {
					return IN;
				}
			}
		} else {
			if (message.getFrom() != null
					&& message.getFrom().startsWith(curLUser)) {
				return OUT;
			} else {
				return IN;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycling works because the list hands back only views of the same type, so a reused holder
	 * always matches the side chosen below.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			// A holder fills only the fields for its own side; the other side's fields stay null,
			// so only the matching deal method may touch it.
			switch (getItemViewType(position)) {
			case IN:
				// 收到的消息
				convertView = inflater.inflate(R.layout.talk_message_left_in,
						null);
				viewHolder.chatting_item_left_content = (TextView) convertView
						.findViewById(R.id.chatting_item_left_content);
				// The username view is looked up only in group chat, matching dealLeft, which uses
				// it only in group chat.
				if (groupChat) {
					viewHolder.chatting_item_left_username = (TextView) convertView
							.findViewById(R.id.chatting_item_left_username);
					viewHolder.chatting_item_left_username
							.setVisibility(View.VISIBLE);
				}
				viewHolder.chatting_item_system = (TextView) convertView
						.findViewById(R.id.chatting_item_system);
				/* 图片 */
				viewHolder.content_left_image = (ImageView) convertView
						.findViewById(R.id.content_left_image);
				// 发送失败
				viewHolder.chatting_item_left_addon = (ImageView) convertView
						.findViewById(R.id.chatting_item_left_addon);

				viewHolder.content_left_image_mask = convertView
						.findViewById(R.id.content_left_image_mask);
				viewHolder.content_left_image_root = (RelativeLayout) convertView
						.findViewById(R.id.content_left_image_root);
				viewHolder.chatting_item_left_userhead = (ImageView) convertView
						.findViewById(R.id.chatting_item_left_userhead);
				break;
			case OUT:
				// 发出的消息
				convertView = inflater.inflate(
						R.layout.talk_message_right_out, null);
				viewHolder.chatting_item_right_content = (TextView) convertView
						.findViewById(R.id.chatting_item_right_content);

				/* 图片 */
				viewHolder.content_right_image = (ImageView) convertView
						.findViewById(R.id.content_right_image);
				viewHolder.content_right_image_root = (RelativeLayout) convertView
						.findViewById(R.id.content_right_image_root);
				viewHolder.chatting_item_right_userhead = (ImageView) convertView
						.findViewById(R.id.chatting_item_right_userhead);
				// 发送失败
				viewHolder.chatting_item_right_addon = (ImageView) convertView
						.findViewById(R.id.chatting_item_right_addon);
				viewHolder.content_right_image_mask = convertView
						.findViewById(R.id.content_right_image_mask);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The type is computed again for reused views; the bean cache makes this match the type
		// used when inflating.
		switch (getItemViewType(position)) {
		case IN:
			dealLeft(position, viewHolder, messages.get(position));
			break;
		case OUT:
			dealRight(position, viewHolder, messages.get(position));
			break;
		}
		return convertView;
	}

	/**
	 * Every branch resets visibility, drawables, listener and tag because the views are reused
	 * from other rows. Type 1 is emoticon text, 2 is an image and 3 is a voice clip; anything
	 * else, or a body that did not parse, shows the raw body.
	 */
	private void dealRight(int position, ViewHolder viewHolder, Message message) {
		MessageBean mb = getMessageBean(message);
		LogUtils.i("convertMB:" + mb);

		viewHolder.chatting_item_right_content.setVisibility(View.GONE);
		viewHolder.content_right_image_root.setVisibility(View.GONE);

		viewHolder.chatting_item_right_content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		// A send_state of 1 shows the addon icon; any other state or a missing bean hides it.
		if (mb != null && mb.getSend_state() == 1) {
			viewHolder.chatting_item_right_addon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.chatting_item_right_addon.setVisibility(View.GONE);
			viewHolder.chatting_item_right_addon
					.setImageResource(R.drawable.btn_style_resend);
		}
		if (mb != null && mb.getType() == 1) {
			viewHolder.chatting_item_right_content.setVisibility(View.VISIBLE);
			// Clearing the listener and tag matters, because onClick treats the tag as a voice
			// path, and a reused voice bubble would otherwise keep both.
			viewHolder.chatting_item_right_content.setOnClickListener(null);
			viewHolder.chatting_item_right_content.setTag(null);
			emotionUtils.setSpannableText(viewHolder.chatting_item_right_content, mb.getContent(), null, true);
		} else if (mb != null && mb.getType() == 2) {
			viewHolder.content_right_image_root.setVisibility(View.VISIBLE);
			dealImage(viewHolder.content_right_image, mb.getContent());
		} else if(mb != null && mb.getType() == 3) {
			viewHolder.chatting_item_right_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_right_content.setText("");
			// A voice bubble has empty text with a drawable beside it, and its tag holds the clip
			// path that onClick reads.
			viewHolder.chatting_item_right_content.setCompoundDrawablesWithIntrinsicBounds(null, null, rightVoiceDrawable, null);
			viewHolder.chatting_item_right_content.setTag(mb.getContent());
			viewHolder.chatting_item_right_content.setOnClickListener(this);
		} else {
			viewHolder.chatting_item_right_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_right_content.setText(message.getBody());
			viewHolder.chatting_item_right_content.setOnClickListener(null);
			viewHolder.chatting_item_right_content.setTag(null);
		}
		// In group chat the avatar comes from the sender info parsed into the bean; otherwise it
		// is the user's own avatar. Both fall back to boy_square.
		if (groupChat) {
			if (mb != null && mb.getUserBasicInfo() != null
					&& !TextUtils.isEmpty(mb.getUserBasicInfo().getHeadUrl())) {
				ILoader.displayS(
						viewHolder.chatting_item_right_userhead,
						NetUtil.addPhotoPrefix(mb.getUserBasicInfo().getHeadUrl()));
			} else {
				viewHolder.chatting_item_right_userhead
						.setImageResource(R.mipmap.boy_square);
			}
		} else if (TextUtils.isEmpty(myPhoto)) {
			viewHolder.chatting_item_right_userhead
					.setImageResource(R.mipmap.boy_square);
		} else {
			ILoader.displayS(viewHolder.chatting_item_right_userhead,
					NetUtil.addPhotoPrefix(myPhoto));
		}
	}

	/**
	 * Works like dealRight, but adds the time label, the group sender name and the friend's avatar
	 * in single chat. No send-state icon is set.
	 */
	private void dealLeft(int position, ViewHolder viewHolder, Message message) {
		MessageBean mb = getMessageBean(message);

		viewHolder.content_left_image_root.setVisibility(View.GONE);
		viewHolder.chatting_item_left_content.setVisibility(View.GONE);

		viewHolder.chatting_item_left_content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		if (mb != null && mb.getType() == 1) {
			viewHolder.chatting_item_left_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_left_content.setOnClickListener(null);
			viewHolder.chatting_item_left_content.setTag(null);
			emotionUtils.setSpannableText(viewHolder.chatting_item_left_content, mb.getContent(), null, true);
		} else if (mb != null && mb.getType() == 2) {
			viewHolder.content_left_image_root.setVisibility(View.VISIBLE);
			dealImage(viewHolder.content_left_image, mb.getContent());
		} else if(mb != null && mb.getType() == 3) {
			viewHolder.chatting_item_left_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_left_content.setText("");
			viewHolder.chatting_item_left_content.setCompoundDrawablesWithIntrinsicBounds(leftVoiceDrawable, null, null, null);
			viewHolder.chatting_item_left_content.setTag(mb.getContent());
			viewHolder.chatting_item_left_content.setOnClickListener(this);
		} else {
			viewHolder.chatting_item_left_content.setVisibility(View.VISIBLE);
			viewHolder.chatting_item_left_content.setText(message.getBody());
			viewHolder.chatting_item_left_content.setOnClickListener(null);
			viewHolder.chatting_item_left_content.setTag(null);
		}
		// The label is hidden first so a reused view does not keep a time from another row.
		viewHolder.chatting_item_system.setVisibility(View.GONE);

		// 是否显示时间
		if (mb != null) {
			// Row 0 shows its time if createTime is set. A later row shows it only when the
			// previous row's bean exists and the gap exceeds the delay: 1000000 then 1400000 gives
			// 400000 > 300000, so it is shown; 1200000 gives 200000, so it stays hidden.
			if (position == 0 && mb.getCreateTime() != 0) {
				showTime(viewHolder, mb);
			} else if (position > 0) {
				MessageBean tempMB = getMessageBean(getItem(position - 1));
				if (tempMB != null) {
					if (mb.getCreateTime() - tempMB.getCreateTime() > MSG_TIME_SHOW_DELAY) {
						// 显示时间
						showTime(viewHolder, mb);
					}
				}
			}
		}

		if (groupChat) {
			viewHolder.chatting_item_left_username.setText(TalkUtil.getNameByFrom(message.getFrom()));
			if (mb != null && mb.getUserBasicInfo() != null && !TextUtils.isEmpty(mb.getUserBasicInfo().getHeadUrl())) {
				ILoader.displayS(
						viewHolder.chatting_item_left_userhead,
						NetUtil.addPhotoPrefix(mb.getUserBasicInfo().getHeadUrl()));
			} else {
				viewHolder.chatting_item_left_userhead
						.setImageResource(R.mipmap.boy_square);
			}
		} else {
			// Single chat uses the friend info from setSingleFriendBasicInfo; without it, or
			// without a head URL, the default avatar shows.
			if (nameDescJson == null || TextUtils.isEmpty(nameDescJson.getHeadUrl())) {
				viewHolder.chatting_item_left_userhead
						.setImageResource(R.mipmap.boy_square);
			} else {
				ILoader.displayS(viewHolder.chatting_item_left_userhead,
						NetUtil.addPhotoPrefix(nameDescJson.getHeadUrl()));
			}
		}
	}

	/**
	 * The tag holds the full prefixed URL for ImageClickLis to open. One listener instance is
	 * created on first use and shared by all image views.
	 */
	private void dealImage(ImageView iv, String behindUrl) {
		iv.setVisibility(View.VISIBLE);
		ILoader.displayS(iv, NetUtil.addPhotoPrefix(behindUrl));
		LogUtils.i("url:" + NetUtil.addPhotoPrefix(behindUrl));
		iv.setTag(NetUtil.addPhotoPrefix(behindUrl));
		if (imageClickLis == null) {
			imageClickLis = new ImageClickLis();
		}
		iv.setOnClickListener(imageClickLis);
	}

	/**
	 * Opens PhotoExplorerActivity with the tapped URL as the only entry of LIST and a position
	 * extra of 1, with no transition animation.
	 */
	private class ImageClickLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(chatActivity, PhotoExplorerActivity.class);
			ArrayList<String> pics = new ArrayList<>();
			pics.add(v.getTag().toString());
			intent.putStringArrayListExtra("LIST", pics);
			intent.putExtra("position", 1);
			chatActivity.startActivity(intent);
			chatActivity.overridePendingTransition(0, 0);
		}
	}

	/**
	 * 设置状态标识群聊或单聊
	 * 
	 * @param isGroupChat
	 */
	public void setGroupChat(boolean isGroupChat) {
		// Set this before the list first draws, since getView decides at inflation whether to look
		// up the username view.
		this.groupChat = isGroupChat;
	}

	/**
	 * Also switches the adapter to single chat, so group-only name and avatar handling is turned
	 * off.
	 */
	public void setSingleFriendBasicInfo(NameDescJson ndj) {
		nameDescJson = ndj;
		groupChat = false;
	}

	private void showTime(ViewHolder viewHolder, MessageBean mb) {
		viewHolder.chatting_item_system.setVisibility(View.VISIBLE);
		viewHolder.chatting_item_system.setText(TalkUtil.makeTimeBymills(mb.getCreateTime()));
	}
	
	/**
	 * The body is parsed once per Message and the sender info is attached; a null return means the
	 * body is not a bean, and callers show the raw body instead.
	 */
	private MessageBean getMessageBean(Message message) {
		MessageBean messageBean = messageMessageBeanHashMap.get(message);
		if (messageBean == null) {
			messageBean = MessageBean.getMBFromJson(message.getBody());
			// 没有解析到messageBean，则使用原始值
			if (null != messageBean) {
				messageBean.setUserBasicInfo(TalkUtil.parseNDJ(message.getFrom()));
				messageMessageBeanHashMap.put(message, messageBean);
			}
		}
		return messageBean;
	}

	/**
	 * Only swaps the list reference; it neither clears the bean cache nor notifies the list.
	 */
	public void setMessages(Vector<Message> messages) {
		this.messages = messages;
	}

	/**
	 * Only voice bubbles carry this listener, with the clip path as tag. Paths without ".mp3" are
	 * ignored; others get the photo prefix added and are played.
	 */
	@Override
	public void onClick(View v) {
		String voicePath = (String) v.getTag();
		if (voicePath.contains(".mp3")) {
			playMusic(NetUtil.addPhotoPrefix(voicePath), (TextView)v);
		}
	}

	/**
	 * Caches the views found by id so reused rows skip the lookups; each holder fills only the
	 * fields of the layout it was inflated from.
	 */
	class ViewHolder {
		TextView chatting_item_left_content;
		TextView chatting_item_left_username;
		TextView chatting_item_system;
		ImageView content_left_image;
		ImageView chatting_item_left_addon;
		View content_left_image_mask;
		RelativeLayout content_left_image_root;
		ImageView chatting_item_left_userhead;
		TextView chatting_item_right_content;
		ImageView content_right_image;
		RelativeLayout content_right_image_root;
		ImageView chatting_item_right_userhead;
		ImageView chatting_item_right_addon;
		View content_right_image_mask;
	}

	/**
	 * The most recently started player, null until the first clip; it stays set after a clip ends.
	 */
	Player player;
	/** Puts back the text of the clip that plays, as when it ends. */
	private Runnable restoreText;
	private void playMusic(String name, final TextView tv) {
		// Only one clip plays at a time. The previous player is stopped and released, and its view
		// shows its own text again, before a new one starts.
		if (player != null) {
			player.stop();
			player.release();
			// restoreText is always set together with player, so it is non-null here and resets
			// the old bubble to its earlier text.
			restoreText.run();
		}
		// For a voice bubble this is the empty text set by dealLeft or dealRight, so finishing
		// clears the progress time.
		final String rawText = tv.getText().toString();
		// Callbacks only touch the view while it still shows this clip.
		final Object tag = tv.getTag();
		player = new Player();
		player.setPt(new Player.PlayTime() {
			@Override
			public void time(String time) {
				LogUtils.i("tv hascode:" + tv.hashCode()  +"    "+ time);
				if (tag.equals(tv.getTag())) {
					tv.setText(time);
				}
			}
		});
		restoreText = new Runnable() {
			@Override
			public void run() {
				LogUtils.i("tv hascode:" + tv.hashCode()  +"    "+ rawText);
				if (tag.equals(tv.getTag())) {
					tv.setText(rawText);
				}
			}
		};
		// The same runnable runs on completion and when a newer clip replaces this one, so the
		// text is restored either way.
		player.setActionCompletion(restoreText);
		player.playUrl(name);
	}

}
