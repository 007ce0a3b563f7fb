#!/bin/sh
# Run by OsApi.setLocalTime (QueueAgent's time sync with the server): "$1" is the time to set, yyyy-MM-dd HH:mm:ss.
# On this test machine the system clock is left alone (other programs share it): the time asked for is noted in data/clock.set.
echo "$1" > data/clock.set
