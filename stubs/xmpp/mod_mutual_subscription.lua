-- Friends in the app are mutual: the contacts list shows only roster entries with subscription
-- "both", and agreeing to a request sends just <presence type="subscribed"/>. When a local user
-- approves a local user's pending request, the reverse subscription is made and approved too,
-- so both rosters end with "both".
local jid_bare, jid_split = require "util.jid".bare, require "util.jid".split;
local rostermanager = require "core.rostermanager";
local usermanager = require "core.usermanager";

module:hook("pre-presence/bare", function (event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "subscribed" or origin.type ~= "c2s" or not origin.username then return; end
	local host = origin.host;
	local approver = origin.username;
	local requester_jid = jid_bare(stanza.attr.to);
	local requester, requester_host = jid_split(requester_jid);
	if requester_host ~= host or not requester or not usermanager.user_exists(requester, host) then return; end
	if not rostermanager.is_contact_pending_in(approver, host, requester_jid) then return; end
	local approver_jid = approver .. "@" .. host;
	module:add_timer(0, function ()
		rostermanager.set_contact_pending_out(approver, host, requester_jid);
		rostermanager.set_contact_pending_in(requester, host, approver_jid);
		rostermanager.subscribed(requester, host, approver_jid);
		rostermanager.process_inbound_subscription_approval(approver, host, requester_jid);
		rostermanager.roster_push(requester, host, approver_jid);
		rostermanager.roster_push(approver, host, requester_jid);
		module:log("debug", "%s and %s are now mutual friends", approver_jid, requester_jid);
	end);
end, 10);
