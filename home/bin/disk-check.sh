#!/bin/sh
# Run by OsApi.scheduleDiskCheck: asks the system to check the root file system at the next boot.
# Ends with a non-zero code where that cannot be done (no fsck, read-only root).
command -v fsck >/dev/null 2>&1 || { echo "fsck is not installed" >&2; exit 1; }
touch /forcefsck || exit 1
echo "The root file system will be checked at the next boot"
