/*
 * Collects files and directories under a start directory whose permissions fall short, using the
 * commons-io DirectoryWalker; getFiles runs the walk and returns the flagged entries in visit
 * order.
 */
package gardenia.core.disk;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.FileUtils;

public class BadPermissionWalker extends DirectoryWalker<File>
{
    public LinkedList<File> getFiles(final File startDirectory) throws IOException
    {
        LinkedList<File> files = new LinkedList<File>();
        walk(startDirectory, files);
        return files;
    }

    @Override
    protected boolean handleDirectory(final File directory,
                                      final int depth,
                                      final Collection<File> results) throws IOException
    {
        if (directory.isDirectory())
        {
            // A directory is flagged unless it is readable, writable and executable (traversable).
            if (!directory.canRead() || !directory.canWrite() || !directory.canExecute())
            {
                results.add(directory);
            }
        }
        // Returning true keeps the walk descending, even into a directory that was just flagged.
        return true;
    }

    @Override
    protected void handleFile(final File file, final int depth,
                              final Collection<File> results) throws IOException
    {
        // Symbolic links are skipped; regular files need only read and write access, not execute.
        if (file.isFile() && !FileUtils.isSymlink(file))
        {
            if (!file.canRead() || !file.canWrite())
            {
                results.add(file);
            }
        }
    }


}
