/*
 * Both servers start once in @BeforeAll and stop in @AfterAll, and all tests share them along with
 * the temporary folder and the env map. Setup order matters: the host key is generated, the
 * servers start so the free port is known, and only then is known_hosts written and user.home
 * pointed at it. Child programs get that home through env or DA_JAVA_OPTS, and in-process calls
 * get it through the system property.
 */
package oracle.sysman.da.utils;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.da.DaHome;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Remote commands over SSH, from DaSSH and from a menu, against an SSH server (Apache MINA SSHD)
 * on this machine that runs each command with /bin/sh: on port 22 for the menus, which use the
 * default port, and on a free port for -p. Its host key is in the known_hosts file of the user
 * home the program is given.
 */
class DaSshJobsTest
{
    private static final String USER = "daadmin";
    private static final String PASSWORD = "secret";

    @TempDir
    static Path folder;

    private static SshServer standardPort;
    private static SshServer otherPort;
    /**
     * Environment for child JVMs, filled in by servers().
     */
    private static final Map<String, String> env = new HashMap<String, String>();

    @BeforeAll
    static void servers() throws Exception
    {
        // One key pair serves both servers, so a single key line fits both known_hosts entries.
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(folder.resolve("host_key"));
        standardPort = start(hostKey, 22);
        // Port 0 makes the server pick a free port, read back later with getPort.
        otherPort = start(hostKey, 0);
        String key = PublicKeyEntry.toString(hostKey.loadKeys(null).iterator().next().getPublic());
        Path userHome = folder.resolve("user_home");
        Files.createDirectories(userHome.resolve(".ssh"));
        // known_hosts writes a non-default port as [host]:port; the plain localhost line covers
        // port 22.
        Files.writeString(userHome.resolve(".ssh/known_hosts"), "localhost " + key + "\n[localhost]:" + otherPort.getPort() + " " + key + "\n");
        // JAVA_TOOL_OPTIONS reaches programs started through DaHome.runProgram; the system
        // property covers DaSSH and SshSession when they run in this JVM.
        env.put("JAVA_TOOL_OPTIONS", "-Duser.home=" + userHome);
        System.setProperty("user.home", userHome.toString());
    }

    private static SshServer start(SimpleGeneratorHostKeyProvider hostKey, int port) throws Exception
    {
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("localhost");
        server.setPort(port);
        server.setKeyPairProvider(hostKey);
        server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
        // The text of each exec request becomes the sh -c script, so redirections and ; work in
        // the commands the tests send.
        server.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        server.start();
        return server;
    }

    @AfterAll
    static void stop() throws Exception
    {
        standardPort.stop();
        otherPort.stop();
    }

    private String daSsh(String... args) throws Exception
    {
        // Each call gets a new home, named by System.nanoTime, so runs share no output.
        return DaHome.runProgram(DaHome.create(folder.resolve("da" + System.nanoTime())), env, "", "oracle.sysman.da.utils.DaSSH", args);
    }

    @Test
    void daSshRunsTheCommandWithItsOptionsInAnyOrder() throws Exception
    {
        String port = Integer.toString(otherPort.getPort());
        // The option order differs across the three runs. In the second, -c uname -s -h localhost
        // still runs uname -s, because -s is not one of the program's options and stays part of
        // the command.
        String commandLast = daSsh("-l", USER, "-pw", PASSWORD, "-h", "localhost", "-p", port, "-c", "echo", "remote", "output");
        String commandFirst = daSsh("-pty", "-c", "uname", "-s", "-h", "localhost", "-l", USER, "-pw", PASSWORD, "-p", port);
        // seq 1 3000 checks that all 3000 lines arrive in order after the completion banner.
        String manyLines = daSsh("-l", USER, "-pw", PASSWORD, "-h", "localhost", "-p", port, "-c", "seq", "1", "3000");
        String allLines = java.util.stream.IntStream.rangeClosed(1, 3000).mapToObj(Integer::toString).collect(java.util.stream.Collectors.joining("\n"));

        assertTrue(commandLast.contains("--- Run Completed Method 1---\n\nremote output\n"), commandLast);
        assertTrue(commandFirst.contains("--- Run Completed Method 1---\n\nLinux\n"), commandFirst);
        assertTrue(manyLines.contains("--- Run Completed Method 1---\n\n" + allLines + "\n"), manyLines);
    }

    @Test
    void aWrongPasswordIsReported() throws Exception
    {
        String out = daSsh("-l", USER, "-pw", "wrong", "-h", "localhost", "-p", Integer.toString(otherPort.getPort()), "-c", "uname");

        // A rejected password must report the auth failure and print no completion banner.
        assertTrue(out.contains("ERROR: Exception: ") && out.contains("Auth fail") && !out.contains("Run Completed"), out);
    }

    @Test
    void agentReportsAFailedConnectionInsteadOfAnEarlierOutput() throws Exception
    {
        // The output file already holds earlier text; a failed connection must report an error
        // rather than hand back that old content.
        Path earlier = Files.writeString(folder.resolve("last_ssh_out.txt"), "earlier output\n");

        String out = new oracle.sysman.da.cli.DaAgentCli().runSSH(USER, "wrong", "localhost", "uname", earlier.toString()).toString();

        assertTrue(out.contains("ERROR During SSH Connect: ") && !out.contains("earlier output"), out);
    }

    @Test
    void menuCommandRunsRemotelyAndCollectsItsFile() throws Exception
    {
        File home = DaHome.create(folder.resolve("menu"));
        File collected = folder.resolve("remote/out.txt").toFile();
        Files.writeString(new File(home, "ssh.xml").toPath(), "<menus><menu><menu_name>main</menu_name><menu_title>Remote</menu_title>"
            + "<menu_text>(1) Remote kernel</menu_text><menu_map>1:command:REMOTE_UNAME</menu_map></menu><commands><command>"
            + "<command_menu>REMOTE_UNAME</command_menu><command_type>OS</command_type><command_title>Remote kernel</command_title>"
            + "<command_args>SSH " + PASSWORD + " " + USER + "@localhost uname -s -output_path " + collected + "</command_args>"
            + "</command></commands></menus>");
        Map<String, String> shellEnv = new HashMap<String, String>();
        // DA_JAVA_OPTS gives the da.sh JVM the user home that holds known_hosts; the menu command
        // gives no port, so it reaches the server on 22.
        shellEnv.put("DA_JAVA_OPTS", "-Duser.home=" + folder.resolve("user_home"));

        String out = DaHome.runDaSh(home, shellEnv, "1\n\ne\n", "-menu", "ssh.xml");

        assertTrue(out.contains("# Processing command on: localhost\n####################################################\nLinux\n"), out);
        assertTrue(out.contains("DA_FILE_COLLECTED=" + collected) && Files.readString(collected.toPath()).equals("Linux\n"), out);
        // The menu prompt must come back after the collected-file line, so the remote command did
        // not end the session.
        assertTrue(out.substring(out.indexOf("DA_FILE_COLLECTED")).contains("Make Selection"), out);
    }

    @Test
    void theConsoleStreamsStayOpenAfterARemoteCommand() throws Exception
    {
        PrintStream err = System.err;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // System.err is swapped for a buffer; printing to it after executeCMD shows the remote run
        // did not close the stream.
        System.setErr(new PrintStream(seen, true));
        try
        {
            new DaSSH(USER, PASSWORD, otherPort.getPort(), "localhost").executeCMD(USER, PASSWORD, "localhost", "echo to_stderr >&2");
            System.err.println("printed after");
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(seen.toString().contains("to_stderr") && seen.toString().contains("printed after"), seen.toString());
    }

    @Test
    void withoutAnOutputFileStandardErrorIsShownAndTheCommandRunsToItsEnd() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try
        {
            // With null as the output file, both the stderr line and the stdout line printed after
            // the sleep must reach System.out, so reading waits for the command to end.
            new DaSSH(USER, PASSWORD, otherPort.getPort(), "localhost").executeSshCommand("localhost", "echo first >&2; sleep 1; echo second", null);
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(seen.toString().contains("first\n") && seen.toString().contains("second\n"), seen.toString());
    }

    @Test
    void theSessionChecksTheHostInTheKnownHostsFileItIsGiven() throws Exception
    {
        // An empty known_hosts has no entry for localhost, so connect must reject the host key
        // with SshException.
        Path noHosts = Files.writeString(folder.resolve("no_known_hosts"), "");
        oracle.sysman.da.security.SshSession session = new oracle.sysman.da.security.SshSession("localhost", otherPort.getPort(), USER, PASSWORD);
        session.setKnownhosts(noHosts.toString());

        assertThrows(oracle.sysman.da.security.SshException.class, session::connect);
    }
}
