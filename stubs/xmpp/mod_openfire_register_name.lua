-- Openfire updates a user's Name when a logged-in user sends jabber:iq:register again with a
-- `name` field (XMPPManager.changeAccount). Prosody only changes the password there, so the
-- name is stored here first, in the same account_details store that registration fills.
local jid_bare = require "util.jid".bare;

local account_details = module:open_store("account_details");

local function store_name(event)
	local session, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "set" or not session.username then return; end
	if stanza.attr.to and jid_bare(stanza.attr.to) ~= session.host
	and jid_bare(stanza.attr.to) ~= session.username .. "@" .. session.host then return; end
	local name = stanza.tags[1]:get_child_text("name");
	if not name then return; end
	local details = account_details:get(session.username) or {};
	details.name = name;
	account_details:set(session.username, details);
	module:log("debug", "Stored name of %s", session.username);
end

module:hook("iq/host/jabber:iq:register:query", store_name, 10);
module:hook("iq/self/jabber:iq:register:query", store_name, 10);
