package oracle.sysman.da;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Test homes of the program (DA_HOME): the project's config/, menus/ and da.sh, with lib/ pointing
 * at the jars the build left in the project's lib/.
 */
public final class DaHome
{
    public static final File PROJECT = new File(System.getProperty("project.dir", "."));

    private DaHome()
    {
    }

    /**
     * Makes the working directory of this test JVM a fresh DA_HOME (config/ and menus/ copied,
     * no output/); call it before any class of the program is loaded.
     */
    public static File prepareWorkingHome() throws IOException
    {
        File home = new File(".").getCanonicalFile();
        for (String name : new String[] { "config", "menus", "output" })
        {
            delete(new File(home, name).toPath());
        }
        copyTree(new File(PROJECT, "config").toPath(), new File(home, "config").toPath());
        copyTree(new File(PROJECT, "menus").toPath(), new File(home, "menus").toPath());
        return home;
    }

    /**
     * @return a new DA_HOME under the folder, ready for ./da.sh
     */
    public static File create(Path folder) throws IOException
    {
        File home = folder.resolve("da_home").toFile();
        copyTree(new File(PROJECT, "config").toPath(), new File(home, "config").toPath());
        copyTree(new File(PROJECT, "menus").toPath(), new File(home, "menus").toPath());
        Files.copy(new File(PROJECT, "da.sh").toPath(), new File(home, "da.sh").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        Files.createSymbolicLink(new File(home, "lib").toPath(), new File(PROJECT, "lib").getCanonicalFile().toPath());
        return home;
    }

    /**
     * Runs ./da.sh in the home with the input piped in.
     */
    public static String runDaSh(File home, String input, String... args) throws Exception
    {
        return runDaSh(home, new HashMap<String, String>(), input, args);
    }

    /**
     * Runs ./da.sh in the home with the variables set and the input piped in.
     */
    public static String runDaSh(File home, Map<String, String> env, String input, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>();
        command.add("./da.sh");
        command.addAll(Arrays.asList(args));
        return run(home, env, input, command);
    }

    /**
     * Runs one of the programs from the home as the README shows: after reading the environment
     * that DaDiscovery writes, java with the jars of lib/.
     */
    public static String runProgram(File home, Map<String, String> env, String input, String mainClass, String... args)
        throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList("/bin/sh", "-c",
            ". \"$(java -cp 'lib/*' oracle.sysman.da.discover.DaDiscovery -discover_menu)\" && "
                + "exec java -DDA_OUTPUT=\"$DA_OUTPUT\" -cp 'lib/*' \"$@\"", "sh", mainClass));
        command.addAll(Arrays.asList(args));
        return run(home, env, input, command);
    }

    /**
     * Runs a command in the folder with the variables set and the input piped in.
     *
     * @return what it printed, standard error with standard output and without the terminal's
     *         colour codes
     */
    public static String run(File folder, Map<String, String> env, String input, List<String> command) throws Exception
    {
        ProcessBuilder builder = new ProcessBuilder(command).directory(folder).redirectErrorStream(true);
        builder.environment().remove("ORACLE_HOME");
        builder.environment().putAll(env);
        Process process = builder.start();
        try (OutputStream in = process.getOutputStream())
        {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        byte[] output = process.getInputStream().readAllBytes();
        if (!process.waitFor(120, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
            throw new AssertionError(command + " did not end: " + new String(output, StandardCharsets.UTF_8));
        }
        return new String(output, StandardCharsets.UTF_8).replaceAll("\u001B\\[[0-9;]*[a-zA-Z]", "");
    }

    /**
     * Lays out a stand-in database home (SID orcl) with stubs/oracle_home/make_oracle_home.sh.
     *
     * @return the variables that point the program at it
     */
    public static Map<String, String> oracleHome(Path folder, String... incidents) throws Exception
    {
        File home = folder.resolve("oracle_home").toFile();
        List<String> command = new ArrayList<String>();
        command.add(new File(PROJECT, "stubs/oracle_home/make_oracle_home.sh").getCanonicalPath());
        command.add(home.getPath());
        for (String incident : incidents)
        {
            command.add("--incident");
            command.add(incident);
        }
        run(folder.toFile(), new HashMap<String, String>(), "", command);
        Map<String, String> env = new HashMap<String, String>();
        env.put("ORACLE_HOME", home.getPath());
        env.put("ORACLE_SID", "orcl");
        return env;
    }

    /**
     * Lays out a stand-in middleware home with stubs/weblogic/make_middleware_home.sh.
     *
     * @param servers NAME:PORT of each server of its domain base_domain
     * @return the variables that point the program at it
     */
    public static Map<String, String> middlewareHome(Path folder, String... servers) throws Exception
    {
        File home = folder.resolve("mw").toFile();
        List<String> command = new ArrayList<String>();
        command.add(new File(PROJECT, "stubs/weblogic/make_middleware_home.sh").getCanonicalPath());
        command.add(home.getPath());
        for (String server : servers)
        {
            command.add("--server");
            command.add(server);
        }
        run(folder.toFile(), new HashMap<String, String>(), "", command);
        Map<String, String> env = new HashMap<String, String>();
        env.put("MW_HOME", home.getPath());
        return env;
    }

    private static void copyTree(Path from, Path to) throws IOException
    {
        Files.createDirectories(to.getParent());
        try (Stream<Path> paths = Files.walk(from))
        {
            for (Path path : (Iterable<Path>) paths::iterator)
            {
                Files.copy(path, to.resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path path) throws IOException
    {
        if (Files.exists(path))
        {
            try (Stream<Path> paths = Files.walk(path))
            {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
