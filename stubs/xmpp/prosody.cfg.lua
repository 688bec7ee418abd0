-- Prosody config for the chat host of the app (stand-in for the Openfire server the chat code
-- was written for). Start it with stubs/xmpp/start.sh, which sets the environment read here:
--   XMPP_DATA    writable folder for accounts, rosters, rooms, pid and log
--   XMPP_DOMAIN  XMPP domain (the app's TC.XMPPServerName, System property xmpp.domain)
--   XMPP_HOST    interface to listen on (TC.XMPPServerHost, System property xmpp.host)
--   XMPP_PORT    c2s port (TC.XMPPServerPort, System property xmpp.port)
--   XMPP_MODULES folder of the small modules next to this file

local data = ENV_XMPP_DATA
local domain = ENV_XMPP_DOMAIN or "localhost"

plugin_paths = { ENV_XMPP_MODULES }
data_path = data
pidfile = data .. "/prosody.pid"
log = { debug = data .. "/prosody.log"; error = data .. "/prosody.err" }
certificates = data
run_as_root = true

interfaces = { ENV_XMPP_HOST or "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT or "5222") }

-- The client turns TLS off (SecurityMode.disabled) and logs in with PLAIN.
modules_disabled = { "tls", "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

-- Accounts are made by in-band registration; the registration `name` field holds the user's
-- NameDescJson and is what the search service reports as Name.
allow_registration = true
additional_registration_fields = { "name" }

modules_enabled = {
    "roster"; "saslauth"; "disco"; "register"; "offline"; "vcard_legacy"; "ping";
    "openfire_register_name";  -- re-registration by a logged-in user updates `name`
    "muc_status_order";        -- MUC self-presence: status 201 after 110 (Smack reads the last)
    "mutual_subscription";     -- agreeing to a friend request makes both sides subscribed
}

VirtualHost (domain)

Component ("conference." .. domain) "muc"
    modules_enabled = { "muc_openfire" }
    restrict_room_creation = false
    muc_room_default_persistent = true
    max_history_messages = 50

Component ("search." .. domain) "openfire_search"
    search_user_host = domain
