// Stand-in for the speaker SDK's marker interface of rows stored by its ORMLite database helper.
package com.baidu.duer.libcore.module.db;

public interface IEntity {
}
