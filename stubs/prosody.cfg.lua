-- Settings of Debian's XMPP server prosody (0.12) as the customer's messaging server of the teller
-- (-Dxmpp.serveraddress=localhost:PORT), for smack 3.1.0: no certificates (no STARTTLS), plain login over the
-- plain stream, accounts created by the client, the broadcast groups as rooms of conference.localhost.
-- Run it with `prosody -F --config stubs/prosody.cfg.lua`; the environment may set PROSODY_PORT (5222) and
-- PROSODY_DIR (an existing directory of its own, absolute: accounts, messages, log, pid file; default
-- prosody-data in the current directory).
local dir = ENV_PROSODY_DIR or ENV_PWD .. "/prosody-data"
data_path = dir
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
certificates = dir -- none there: no STARTTLS
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT or "5222") }
modules_enabled = { "roster", "saslauth", "register", "disco" }
modules_disabled = { "s2s", "s2s_auth_certs" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true

VirtualHost "localhost"

Component "conference.localhost" "muc"
	restrict_room_creation = false
	muc_room_locking = false
