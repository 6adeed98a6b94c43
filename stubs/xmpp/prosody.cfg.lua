-- Stand-in XMPP server config for the talk screen: Debian's prosody on 127.0.0.1, started by prosody.sh, which
-- copies this file into its data directory with @DATA@ and @PORT@ filled in. TLS is off (no certificate), so the
-- app's Smack 3.2.1 client logs in with SASL PLAIN over the plain stream.
run_as_root = true
data_path = "@DATA@"
certificates = "@DATA@"
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s", "tls", "posix" }

VirtualHost "localhost"

Component "conference.localhost" "muc"
	muc_room_locking = false
