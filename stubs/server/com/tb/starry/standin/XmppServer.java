/*
 * Stand-in for the app's XMPP server (UrlConfigs.HOST_IM, PORT_IM): Debian's prosody, started once per JVM on
 * 127.0.0.1 at a free port by stubs/xmpp/prosody.sh, with its data in a temporary directory, and stopped when the JVM
 * exits. StandInServer.start() starts it and points HOST_IM and PORT_IM at it; StandInServer.login registers each
 * user's account.
 */
package com.tb.starry.standin;

import com.tb.starry.utils.UrlConfigs;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public final class XmppServer {

    private static final String SCRIPT = "stubs/xmpp/prosody.sh";
    private static String dir;
    private static final Set<String> accounts = new HashSet<String>();

    private XmppServer() {
    }

    /** Starts prosody unless it runs already, and points UrlConfigs' HOST_IM and PORT_IM at it. */
    public static synchronized void start() throws IOException, InterruptedException {
        if (dir == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            String data = Files.createTempDirectory("prosody").toString();
            run("start", data, String.valueOf(port));
            Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(data)));
            dir = data;
            UrlConfigs.PORT_IM = port;
        }
        UrlConfigs.HOST_IM = "localhost";
    }

    /** Creates or updates the account user@localhost with password pass. */
    public static synchronized void register(String user, String pass) {
        if (dir != null && accounts.add(user + " " + pass)) {
            try {
                run("register", dir, user, pass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void stop(String data) {
        try {
            run("stop", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void run(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 2];
        command[0] = "bash";
        command[1] = SCRIPT;
        System.arraycopy(args, 0, command, 2, args.length);
        Process p = new ProcessBuilder(command).inheritIO().redirectInput(new File("/dev/null")).start();
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed");
        }
    }
}
