-- What the app's group chat needs from the MUC service and Prosody lacks (loaded on the
-- conference component):
--  * the owner config form fields muc#roomconfig_roomowners, muc#roomconfig_maxusers and
--    muc#roomconfig_allowinvites, which XMPPManager.createMultiUserChat answers (Smack throws on
--    an answer to a field the form does not have), applied to the room;
--  * a class room's member list: whoever joins a room becomes a member, and members may read
--    the owner, admin and member lists (AllGroupActivity, the group members screen), not only
--    owners and admins.
local st = require "util.stanza";
local jid_bare = require "util.jid".bare;

local mod_muc = module:depends("muc");
local get_room_from_jid = mod_muc.get_room_from_jid;

local default_max_users = "200";
local max_users_options = { "10", "20", "30", "50", "100", "200", "500", "1000", "10000" };

local function get_max_users(room)
	return room._data.max_users or default_max_users;
end

module:hook("muc-config-form", function (event)
	local room = event.room;
	local owners = {};
	for jid in room:each_affiliation("owner") do
		table.insert(owners, jid);
	end
	table.insert(event.form, {
		name = "muc#roomconfig_roomowners";
		type = "jid-multi";
		label = "Room owners";
		value = owners;
	});
	table.insert(event.form, {
		name = "muc#roomconfig_maxusers";
		type = "list-single";
		label = "Maximum number of occupants";
		options = max_users_options;
		value = get_max_users(room);
	});
	table.insert(event.form, {
		name = "muc#roomconfig_allowinvites";
		type = "boolean";
		label = "Allow occupants to invite others";
		value = not room:get_members_only() or room:get_allow_member_invites();
	});
end, 80);

module:hook("muc-config-submitted/muc#roomconfig_roomowners", function (event)
	for _, jid in ipairs(event.value or {}) do
		local bare = jid_bare(jid);
		if bare and event.room:get_affiliation(bare) ~= "owner" then
			event.room:set_affiliation(true, bare, "owner");
		end
	end
end);

module:hook("muc-config-submitted/muc#roomconfig_maxusers", function (event)
	if event.value and tonumber(event.value) and event.value ~= get_max_users(event.room) then
		event.room._data.max_users = event.value;
		event.status_codes["104"] = true;
	end
end);

module:hook("muc-config-submitted/muc#roomconfig_allowinvites", function (event)
	if event.room:set_allow_member_invites(event.value) then
		event.status_codes["104"] = true;
	end
end);

-- A full room refuses new occupants.
module:hook("muc-occupant-pre-join", function (event)
	local room = event.room;
	local count = 0;
	for _ in room:each_occupant() do
		count = count + 1;
	end
	if count >= tonumber(get_max_users(room)) then
		event.origin.send(st.error_reply(event.stanza, "cancel", "service-unavailable", "The room is full", room.jid));
		return true;
	end
end, 5);

-- Joining a class room makes the teacher one of its members.
module:hook("muc-occupant-joined", function (event)
	local room = event.room;
	local bare = jid_bare(event.stanza.attr.from);
	if not room:get_affiliation(bare) then
		room:set_affiliation(true, bare, "member");
	end
end);

-- Members may read the affiliation lists.
module:hook("iq-get/bare/http://jabber.org/protocol/muc#admin:query", function (event)
	local origin, stanza = event.origin, event.stanza;
	local room = get_room_from_jid(jid_bare(stanza.attr.to));
	if not room then return; end
	local item = stanza.tags[1].tags[1];
	local affiliation = item and item.attr.affiliation;
	if not affiliation or item.attr.role then return; end
	local actor = room:get_affiliation(stanza.attr.from);
	if actor ~= "member" then return; end -- owners and admins: the usual rules
	local reply = st.reply(stanza):query("http://jabber.org/protocol/muc#admin");
	for jid in room:each_affiliation(affiliation) do
		reply:tag("item", { affiliation = affiliation, jid = jid, nick = room:get_registered_nick(jid) }):up();
	end
	origin.send(reply:up());
	return true;
end, 10);
