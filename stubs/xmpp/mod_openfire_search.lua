-- User search service search.<domain> (XEP-0055 with a data form) laid out like the one the
-- chat code was written for: form fields `search` (text) and the booleans `Username`, `Name`,
-- `Email` choosing where to look; result columns `jid`, `Username`, `Name`, `Email`.
-- `Name` is the registration `name` field (the app puts a NameDescJson there). A `*` in the
-- search text is a wildcard; without one, Username must match exactly and Name/Email contain
-- the text (case-insensitive). For a JSON Name the "name" member inside it is matched.
local st = require "util.stanza";
local dataforms = require "util.dataforms";
local json = require "util.json";
local usermanager = require "core.usermanager";
local storagemanager = require "core.storagemanager";

local user_host = module:get_option_string("search_user_host", (module.host:gsub("^search%.", "")));
local account_details; -- opened on first use, when the user host is up

local search_form = dataforms.new {
	title = "User Search";
	instructions = "The search text may contain * as a wildcard.";
	{ name = "FORM_TYPE", type = "hidden", value = "jabber:iq:search" };
	{ name = "search", type = "text-single", label = "Search", required = true };
	{ name = "Username", type = "boolean", label = "Username", value = true };
	{ name = "Name", type = "boolean", label = "Name", value = true };
	{ name = "Email", type = "boolean", label = "Email", value = true };
};

module:add_identity("directory", "user", "User Search");
module:add_feature("jabber:iq:search");

local function pattern_of(text)
	local p = text:lower():gsub("[%^%$%(%)%%%.%[%]%+%-%?]", "%%%0"):gsub("%*", ".*");
	return "^" .. p .. "$";
end

local function matches(value, text, exact)
	if not value or value == "" then return false; end
	value = value:lower();
	if text:find("*", 1, true) then
		return value:match(pattern_of(text)) ~= nil;
	elseif exact then
		return value == text:lower();
	end
	return value:find(text:lower(), 1, true) ~= nil;
end

local function shown_name(name)
	if name and name:match("^%s*{") then
		local ok, obj = pcall(json.decode, name);
		if ok and type(obj) == "table" and type(obj.name) == "string" then
			return obj.name;
		end
	end
	return name;
end

module:hook("iq-get/host/jabber:iq:search:query", function (event)
	event.origin.send(st.reply(event.stanza):query("jabber:iq:search")
		:tag("instructions"):text("Fill in the form to search for users."):up()
		:add_child(search_form:form()));
	return true;
end);

module:hook("iq-set/host/jabber:iq:search:query", function (event)
	local origin, stanza = event.origin, event.stanza;
	local form = stanza.tags[1]:get_child("x", "jabber:x:data");
	if not form then
		origin.send(st.error_reply(stanza, "modify", "bad-request", "A data form is required"));
		return true;
	end
	local fields = search_form:data(form);
	local text = fields.search;
	if not text or text == "" then
		origin.send(st.error_reply(stanza, "modify", "not-acceptable", "Nothing to search for"));
		return true;
	end
	local result = st.reply(stanza):query("jabber:iq:search")
		:tag("x", { xmlns = "jabber:x:data", type = "result" })
		:tag("field", { type = "hidden", var = "FORM_TYPE" }):tag("value"):text("jabber:iq:search"):up():up()
		:tag("reported")
			:tag("field", { var = "jid", label = "JID", type = "jid-single" }):up()
			:tag("field", { var = "Username", label = "Username", type = "text-single" }):up()
			:tag("field", { var = "Name", label = "Name", type = "text-single" }):up()
			:tag("field", { var = "Email", label = "Email", type = "text-single" }):up()
		:up();
	account_details = account_details or storagemanager.open(user_host, "account_details");
	for username in usermanager.users(user_host) do
		local details = account_details:get(username) or {};
		local name, email = details.name or "", details.email or "";
		if (fields.Username and matches(username, text, true))
		or (fields.Name and matches(shown_name(name), text))
		or (fields.Email and matches(email, text)) then
			result:tag("item")
				:tag("field", { var = "jid" }):tag("value"):text(username .. "@" .. user_host):up():up()
				:tag("field", { var = "Username" }):tag("value"):text(username):up():up()
				:tag("field", { var = "Name" }):tag("value"):text(name):up():up()
				:tag("field", { var = "Email" }):tag("value"):text(email):up():up()
			:up();
		end
	end
	origin.send(result);
	return true;
end);
