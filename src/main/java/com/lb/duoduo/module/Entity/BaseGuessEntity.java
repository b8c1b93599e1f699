/*
 * Recommendation reply: a string code and a list of GuessEntity.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 类的描述：猜你喜欢实体类
 */
public class BaseGuessEntity {

    public String code;
    public List<GuessEntity> data;
}
