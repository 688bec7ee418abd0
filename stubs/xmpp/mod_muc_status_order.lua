-- Smack 4.0.7 keeps only the last <status/> of a MUC presence, and MultiUserChat.create()
-- needs to see 201 (room created). Prosody sends 201 before 110, so the self-presence that
-- reaches a local user gets its 201 moved to the end.
local muc_user = "http://jabber.org/protocol/muc#user";

module:hook("presence/full", function (event)
	local x = event.stanza:get_child("x", muc_user);
	if not x then return; end
	local created, last;
	for _, tag in ipairs(x.tags) do
		if tag.name == "status" then
			if tag.attr.code == "201" then created = true; end
			last = tag.attr.code;
		end
	end
	if created and last ~= "201" then
		x:maptags(function (tag)
			if tag.name == "status" and tag.attr.code == "201" then return nil; end
			return tag;
		end);
		x:tag("status", { code = "201" }):up();
	end
end, 10);
