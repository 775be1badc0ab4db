package com.emc.d2fs.service.externalshare;

public class FileShare {
}
