package repository.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the broker that lists the repositories: it holds the repositories that the data
 * file describes. The data file is named by the system property {@value #DATA_PROPERTY} (a file
 * path or a class path resource), {@value #DEFAULT_DATA} on the class path when it is not set.
 */
public final class Broker {
    public static final String DATA_PROPERTY = "repository.standin.data";
    public static final String DEFAULT_DATA = "repository.xml";

    private static Broker s_default;

    private final List<Repository> repositories;

    private Broker(List<Repository> repositories) {
        this.repositories = repositories;
    }

    /** The broker filled from the data file, read on first use. */
    public static synchronized Broker getDefault() {
        if (s_default == null) {
            String name = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
            try (InputStream in = open(name)) {
                s_default = new Broker(DataFile.read(in));
            } catch (StandinException e) {
                throw e;
            } catch (Exception e) {
                throw new StandinException("Cannot read the repository data file " + name + ": " + e);
            }
        }
        return s_default;
    }

    private static InputStream open(String name) throws Exception {
        File file = new File(name);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        String resource = name.startsWith("/") ? name.substring(1) : name;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader != null ? loader.getResourceAsStream(resource) : null;
        if (in == null) {
            in = Broker.class.getClassLoader().getResourceAsStream(resource);
        }
        if (in == null) {
            throw new StandinException("Repository data file " + name + " not found");
        }
        return in;
    }

    public List<String> getRepositoryNames() {
        List<String> names = new ArrayList<>();
        for (Repository r : repositories) {
            names.add(r.getName());
        }
        return names;
    }

    /** The named repository, or null when the broker lists none of that name. */
    public Repository getRepository(String name) {
        for (Repository r : repositories) {
            if (r.getName().equalsIgnoreCase(name)) {
                return r;
            }
        }
        return null;
    }
}
