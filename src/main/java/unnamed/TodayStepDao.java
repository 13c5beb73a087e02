package unnamed;

import com.youbale.stepcounter.bean.TodayStepData;

import java.util.List;

/**
 * Dates are text. Ranges use yyyy-MM-dd and monthly totals use yyyy-MM.
 */
public interface TodayStepDao {

    /**
     * 保存计步记录
     */
    void saveStep(TodayStepData stepData);

    /**
     * 查询计步记录
     * @param start begin date, yyyy-MM-dd
     * @param end end date, yyyy-MM-dd
     */
    List<TodayStepData> queryStepsInRange(String start, String end);

    /**
     * 查询计步记录(每月概要)
     * @param start month, yyyy-MM
     */
    List<TodayStepData> queryMonthlyTotals(String start);

    /**
     * 创建表
     */
    void createTable();

    /**
     * 删除表
     */
    void dropTable();

    /**
     * Takes the same inclusive yyyy-MM-dd bounds as queryStepsInRange.
     */
    List<TodayStepData> queryStepsInRangeAlt(String start, String end);
}
