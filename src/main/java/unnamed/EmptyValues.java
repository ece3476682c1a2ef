/*
 * Shared IdConstant values pairing a code with a short name; every code after 0 is a distinct
 * power of two.
 */
package unnamed;

public interface EmptyValues {
   IdConstant normal = new IdConstant(0, "normal");
   IdConstant admin = new IdConstant(1, "admin");
   IdConstant moderator = new IdConstant(2, "mod");
   IdConstant banned = new IdConstant(4, "ban");
   IdConstant silenced = new IdConstant(8, "silence");
   IdConstant kicked = new IdConstant(16, "kick");
}
