/* Stand-in for the native NES core (libnes.so): an empty library, so that NESCore loads. */
